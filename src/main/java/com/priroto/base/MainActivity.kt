/*
 * Hosts the whole Compose UI in one activity. onCreate hands the activity to PriroToContent, which
 * opens the database, builds a logger and about a dozen view models, observes their LiveData, and
 * passes everything to PriroToContentSurface. MainActivityViewModel is built first because nearly
 * every other factory takes it, along with the report DAO; it also supplies the route names.
 * MainContent maps those routes to screens in a NavHost that starts at sign-in. Permission results
 * reach the activity and are forwarded to whichever PriroToPermissions object is stored in its
 * permissions field.
 */
package com.priroto.base

import android.app.Activity
import android.content.Context
import android.os.Build
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.annotation.RequiresApi
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.priroto.app.ui.BottomAppMenu
import com.priroto.app.ui.CreateUserAccountView
import com.priroto.app.ui.DashboardView
import com.priroto.app.ui.IncidenceListItem
import com.priroto.app.ui.IncidenceListItemEdit
import com.priroto.app.ui.IncidenceReportView
import com.priroto.app.ui.MenuActionsItems
import com.priroto.app.ui.MenuItemSetupCentre
import com.priroto.app.ui.PermissionRequests
import com.priroto.app.ui.UserProfileView
import com.priroto.app.ui.UserSignInView
import com.priroto.app.ui.notificationsCentreScreen
import com.priroto.app.ui.reportListScreen
import com.priroto.model.ActionMenuViewModel
import com.priroto.model.ActionMenuViewModelFactory
import com.priroto.model.AddReportViewModel
import com.priroto.model.AddReportViewModelFactory
import com.priroto.model.CreateUserAccountViewModel
import com.priroto.model.CreateUserAccountViewModelFactory
import com.priroto.model.DashboardViewModel
import com.priroto.model.DashboardViewModelFactory
import com.priroto.model.MainActivityViewModel
import com.priroto.model.MainActivityViewModelFactory
import com.priroto.model.NetworkConnectionsViewModel
import com.priroto.model.NetworkConnectionsViewModelFactory
import com.priroto.model.NotificationsCentreViewModel
import com.priroto.model.NotificationsCentreViewModelFactory
import com.priroto.model.ReportDetailViewModel
import com.priroto.model.ReportDetailViewModelFactory
import com.priroto.model.ReportEditViewModel
import com.priroto.model.ReportEditViewModelFactory
import com.priroto.model.ReportListViewModel
import com.priroto.model.ReportListViewModelFactory
import com.priroto.model.SetupCentreViewModel
import com.priroto.model.SetupCentreViewModelFactory
import com.priroto.model.SignInViewModel
import com.priroto.model.SignInViewModelFactory
import com.priroto.model.UserProfileViewModel
import com.priroto.model.UserProfileViewModelFactory
import com.priroto.ui.theme.PriroToTheme
import com.priroto.util.NetworkConnections
import com.priroto.util.PriroToDatabase
import com.priroto.util.PriroToLogger
import com.priroto.util.PriroToNetworkAPI
import com.priroto.util.PriroToPermissions

/*
    MainActivity is single activity that serves as main pipeline
*/
class MainActivity : ComponentActivity() {
    /**
     * Assigned in onCreate before setContent runs, so it is initialised by the time PriroToContent
     * reads it; any read before onCreate throws UninitializedPropertyAccessException.
     */
    lateinit var activity: MainActivity
    private var savedInstanceStateMain: Bundle? = null
    // Set by MainActivityViewModel.permissionWorker; receives the answer to its request.
    var permissions: PriroToPermissions? = null

    /**
     * super.onCreate must run first. activity is assigned before setContent so the composition
     * receives an initialised reference.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activity = this
        savedInstanceStateMain = savedInstanceState
        enableEdgeToEdge()
        setContent {
            PriroToContent(
                activity,
                savedInstanceState
            )
        }
    }

    /**
     * The platform delivers the result here after a request. It goes on to PriroToPermissions only
     * if the permissions field is non-null; otherwise only the superclass sees it.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        this.permissions?.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }
}

/**
 * Runs again on every recomposition. viewModel(factory = ...) uses its factory only when no view
 * model of that type is stored yet for the owner, so objects passed to factories on later
 * compositions are ignored. The first instances are reused.
 */
@Composable
fun PriroToContent(
  activity: MainActivity,
  bundle: Bundle? = null,
  permissions:
  PriroToPermissions? = null
) {

  val navController = rememberNavController()
  val context = LocalContext.current
  // db.reportDAO is the shared data access object; most view models below take it.
  val db: PriroToDatabase = PriroToDatabase.getInstance(context)
  val logger = PriroToLogger.Builder(activity)

  // Built first because it is the shared hub: every factory below receives this instance. The
  // report, dashboard, list, edit and setup view models therefore all talk to the same
  // MainActivityViewModel.
  val viewModel: MainActivityViewModel = viewModel(
    factory = MainActivityViewModelFactory(db.reportDAO, logger)
  )

  val addReportViewModel: AddReportViewModel = viewModel(
    factory = AddReportViewModelFactory(
      db.reportDAO, viewModel
    )
  )

  val dashboardViewModel: DashboardViewModel = viewModel(
    factory = DashboardViewModelFactory(
      db.reportDAO, viewModel
    )
  )

  val reportDetailViewModel: ReportDetailViewModel = viewModel(
    factory = ReportDetailViewModelFactory(
      db.reportDAO, viewModel
    )
  )
  // This is the only report-related factory besides the main one that also takes the logger.
  val reportListViewModel: ReportListViewModel = viewModel(
    factory = ReportListViewModelFactory(
      db.reportDAO, viewModel, logger
    )
  )
  val reportEditViewModel: ReportEditViewModel = viewModel(
    factory = ReportEditViewModelFactory(
      db.reportDAO, viewModel
    )
  )

  val notificationsCentreViewModel: NotificationsCentreViewModel = viewModel(
    factory = NotificationsCentreViewModelFactory(
      db.reportDAO, viewModel
    )
  )

  val userProfileViewModel : UserProfileViewModel =
    viewModel (factory =  UserProfileViewModelFactory(viewModel))

  val actionMenuViewModel : ActionMenuViewModel =
    viewModel(factory = ActionMenuViewModelFactory(viewModel))

    val createUserAccountViewModel : CreateUserAccountViewModel =
      viewModel(factory = CreateUserAccountViewModelFactory(viewModel))


  // observeAsState turns each LiveData into Compose State, so a new value recomposes readers. The
  // value is null until the LiveData has been set.
  val fragment = viewModel.fragment.observeAsState()
  val appIconBar = viewModel.appIconBar.observeAsState()
  // This scope is tied to this composition and is cancelled when PriroToContent leaves it. It is
  // passed down for UI-driven launches such as snackbars.
  val scope = rememberCoroutineScope()
  val snackbarStateHost = viewModel.snackbarStateHost

  // Reaches NetworkConnectionsViewModel only when that view model is first created; later
  // compositions reuse the stored view model.
  val networkAPI = PriroToNetworkAPI.createNetworkInstance()

  // Must be created before the setup-centre and sign-in view models, since both factories take
  // this instance.
  val viewModelNetworkConnections : NetworkConnectionsViewModel = viewModel(
    factory = NetworkConnectionsViewModelFactory(
      NetworkConnections(context, viewModel), networkAPI, viewModel)
  )

  val setupCentreViewModel : SetupCentreViewModel = viewModel(
    factory = SetupCentreViewModelFactory(
      db.reportDAO, viewModel, viewModelNetworkConnections
    )
  )

  val signInViewModel : SignInViewModel = viewModel(
    factory = SignInViewModelFactory(viewModel, viewModelNetworkConnections)
  )

  // The network view model's messages are collected here. This keeps the snackbar and status line
  // in PriroToContentSurface in step with its LiveData.
  val snackStatusMessage = viewModelNetworkConnections.snackStatusMessage.observeAsState()
  // startNetMonitoring, called just below, sits directly in the composable body, so it is invoked
  // again on each recomposition of PriroToContent.
  val statusMessage = viewModelNetworkConnections.statusMessage.observeAsState()

  // start the network status monitor
  viewModelNetworkConnections.startNetMonitoring()

  // userAccount follows MainActivityViewModel.userAccountManager and is passed to the surface
  // together with the other states.
  val userAccount = viewModel.userAccountManager.observeAsState()

  // this is where we link all the view models
  // together!
  PriroToTheme {
    MaterialTheme {

      // Arguments are positional, so their order must match PriroToContentSurface's parameter list
      // exactly. The trailing () calls the composable that it returns.
      PriroToContentSurface(fragment, appIconBar, navController,
        viewModel, userAccount,
        context,
        snackbarStateHost,
        statusMessage,
        viewModelNetworkConnections,
        activity,
        addReportViewModel,
        dashboardViewModel,
        reportDetailViewModel,
        reportListViewModel,
        reportEditViewModel,
        setupCentreViewModel,
        notificationsCentreViewModel,
        logger,
        userProfileViewModel,
        actionMenuViewModel,
        signInViewModel,
            createUserAccountViewModel,
        snackStatusMessage,
        scope
        )() }
  }

}

/**
 * Can only be called on API 33 (Tiramisu) or later, so callers must check the SDK level first.
 * isOnline is a plain Boolean, so screens see the value from the latest composition of
 * MainContent.
 */
@RequiresApi(Build.VERSION_CODES.TIRAMISU)

@Composable
fun MainContent(
  innerPadding: PaddingValues,
  navController: NavHostController,
  viewModel: MainActivityViewModel,
  viewModelNetworkConnections: NetworkConnectionsViewModel,
  activity: MainActivity,
  isOnline: Boolean,
  addReportViewModel: AddReportViewModel,
  dashboardViewModel: DashboardViewModel,
  reportDetailViewModel: ReportDetailViewModel,
  reportListViewModel : ReportListViewModel,
  reportEditViewModel: ReportEditViewModel,
  setupCentreViewModel: SetupCentreViewModel,
  notificationsCentreViewModel: NotificationsCentreViewModel,
  logger: PriroToLogger.Builder,
  userProfileViewModel : UserProfileViewModel,
  actionMenuViewModel: ActionMenuViewModel,
  signInViewModel: SignInViewModel,
  createUserAccountViewModel: CreateUserAccountViewModel,
  context: Context ) {

  // The graph opens on the sign-in screen (signInRoute). Every other destination is reached by
  // navigating from there.
  NavHost(navController, startDestination = viewModel.signInRoute) {

    // Most destinations wrap their screen in a Box padded by innerPadding so the content clears
    // the scaffold bars. reportListScreen and notificationsCentreScreen instead receive
    // innerPadding and apply it themselves.
    composable(viewModel.dashboardRoute) { Box(Modifier.padding(innerPadding)) { DashboardView(viewModel,
      viewModel.dashboardTitle, navController, dashboardViewModel) } }
    composable(viewModel.reportIncidenceRoute) { Box(Modifier.padding(innerPadding)) { IncidenceReportView(viewModel, addReportViewModel) } }
    composable(viewModel.userProfileRoute) { Box(Modifier.padding(innerPadding)) { UserProfileView(userProfileViewModel, viewModel, navController) } }
    composable(viewModel.incidenceListRoute) { reportListScreen(innerPadding, viewModel, navController,
      viewModelNetworkConnections, isOnline,
      reportListViewModel, reportDetailViewModel) }
    // This destination gets the same reportDetailViewModel instance as the list screen, so state
    // set on one is visible in the other.
    composable(viewModel.itemSelectedRoute) { Box(Modifier.padding(innerPadding)) { IncidenceListItem(viewModel,
      navController, viewModelNetworkConnections, isOnline,
      reportDetailViewModel) } }
    composable(viewModel.itemEditRoute) { Box(Modifier.padding(innerPadding)) { IncidenceListItemEdit(viewModel,
      navController, reportEditViewModel) } }
    composable(viewModel.menuRoute) { Box(Modifier.padding(innerPadding)) { MenuActionsItems(viewModel, navController,
      actionMenuViewModel) } }
    // The setup centre receives both the online flag and the network view model, which itself was
    // built from the same MainActivityViewModel.
    composable(viewModel.setupCentreRoute) { Box(Modifier.padding(innerPadding)) { MenuItemSetupCentre(viewModel, navController,
      setupCentreViewModel,
      isOnline,
      viewModelNetworkConnections) } }
    // The notifications screen is the only destination given the activity itself.
    composable(viewModel.notificationsRoute) { notificationsCentreScreen(innerPadding, viewModel, navController,
      notificationsCentreViewModel, activity) }
    // This is the start destination, so every launch of the graph begins here.
    composable(viewModel.signInRoute) {
        Box(Modifier.padding(innerPadding)) { UserSignInView(
          signInViewModel, viewModel, navController,
          viewModelNetworkConnections) }
    }
      // Only this destination and the incidence list pass the logger or the network model together
      // with isOnline.
      composable(viewModel.createAccountRoute) { Box(Modifier.padding(innerPadding)) { CreateUserAccountView(
          createUserAccountViewModel, viewModel, navController, viewModelNetworkConnections, isOnline, logger) }
      }

  }

}

/**
 * A null title shows as an empty string. The back arrow appears only when icon is true. The
 * profile action appears only when checkUser is exactly true, so null hides it. When permission is
 * true, PermissionRequests runs with request code 1 on every composition, and context must be an
 * Activity or the cast throws ClassCastException.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PriroToTopAppBar(title: String?, icon: Boolean, navController: NavHostController,
                     viewModel: MainActivityViewModel, checkUser: Boolean?, permission: Boolean?,
                     context: Context) {
  TopAppBar(
    title = { Text(title ?: "") },
    navigationIcon = { if (icon) IconButton(onClick = { navController.navigateUp() },
      content = TopAppBarIcons.navigateUpIcon) },
    actions = { if (checkUser == true) IconButton(onClick = { navController.navigate(viewModel.userProfileRoute) },
      content = TopAppBarIcons.profileIcon) }
  )
  if (permission == true) PermissionRequests(context as Activity, 1)
}

/**
 * checkUser is nullable; both null and false leave the bottom bar empty.
 */
@Composable
fun PriroToBottomBar(navController: NavHostController, viewModel: MainActivityViewModel, checkUser: Boolean?) {
  if (checkUser == true) BottomAppMenu(navController, viewModel)
}
