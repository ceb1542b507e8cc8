package com.priroto.base

import android.content.Context
import android.os.Build
import android.os.Bundle
import androidx.annotation.RequiresApi
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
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
import com.priroto.util.PriroToDatabase
import com.priroto.util.PriroToLogger
import com.priroto.util.PriroToNetworkAPI
import com.priroto.util.PriroToPermissions
import com.priroto.util.NetworkConnections

@Composable
fun PriroToContent(
  _activity: MainActivity,
  bundle: Bundle? = null,
  permissions:
  PriroToPermissions? = null
) {

  // Remembered so the back stack survives recomposition.
  val navController = rememberNavController()
  val context = LocalContext.current
  val db: PriroToDatabase = PriroToDatabase.getInstance(context)
  val logger = PriroToLogger.Builder(_activity)

  val localContext = LocalContext.current

  // Created first because every other view model here takes it as a dependency. viewModel() keeps
  // instances in the nearest ViewModelStoreOwner, so a factory only runs when its view model is
  // first created. Later recompositions get the existing instance, and any new factory arguments
  // are ignored.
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


  // observeAsState gives null until the LiveData first emits a value. Each later change recomposes
  // this function.
  val fragment = viewModel.fragment.observeAsState()
  val appIconBar = viewModel.appIconBar.observeAsState()
  val scope = rememberCoroutineScope()
  val snackbarStateHost = viewModel.snackbarStateHost

  // This runs on every recomposition, but once the network view model exists its factory is not
  // used again. Later instances are therefore never handed to it.
  val networkAPI = PriroToNetworkAPI.createNetworkInstance()

  // Must exist before the setup centre and sign-in view models, which receive it through their
  // factories.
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
  // in priroToScreen in step with its LiveData.
  val snackStatusMessage = viewModelNetworkConnections.snackStatusMessage.observeAsState()
  val statusMessage = viewModelNetworkConnections.statusMessage.observeAsState()

  // start the network status monitor
  viewModelNetworkConnections.startNetMonitoring()

  val userAccount = viewModel.userAccountManager.observeAsState()

  // this is where we link all the view models
  // together!
  PriroToTheme {
    MaterialTheme {

      // The view models are passed down explicitly, so every screen works on the same instances
      // created above.
      priroToScreen(fragment, appIconBar, navController,
        viewModel, userAccount,
        localContext,
        snackbarStateHost,
        statusMessage,
        viewModelNetworkConnections,
        _activity,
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
        ) }
  }

}

/**
 * Callers must be running on API 33 (Android 13) or later.
 */
@RequiresApi(Build.VERSION_CODES.TIRAMISU)

@Composable
fun MainContent(
  innerPadding: PaddingValues,
  navController: NavHostController,
  viewModel: MainActivityViewModel,
  viewModelNetworkConnections: NetworkConnectionsViewModel,
  _activity: MainActivity,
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

  // Observed once here and passed to several screens, so they all read the same State of the
  // current route.
  val route = viewModel.currentRoute.observeAsState()

  // The graph opens on the sign-in screen (dest11). Every other destination is reached by
  // navigating from there.
  NavHost(navController, startDestination = viewModel.dest11) {

    composable(viewModel.dest0) { dashboardScreen( viewModel, context, navController, _activity,
      innerPadding, dashboardViewModel ) }
    composable(viewModel.dest1) { addReportScreen(viewModel, innerPadding, addReportViewModel) }
    composable(viewModel.dest2) { userProfileScreen(innerPadding, userProfileViewModel, viewModel, navController, route)}
    // isOnline is a plain value. Screens only see a change when the caller recomposes with a new
    // one.
    composable(viewModel.dest4) { reportListScreen(innerPadding, viewModel, navController,
      viewModelNetworkConnections, isOnline,
      reportListViewModel, reportDetailViewModel) }
    composable(viewModel.dest5) { reportDetailScreen(innerPadding, viewModel,
      navController, viewModelNetworkConnections, isOnline,
      reportDetailViewModel, route)}
    composable(viewModel.dest6) { reportEditScreen(innerPadding, viewModel,
      navController, reportEditViewModel, route) }
    composable(viewModel.dest8) { actionMenuScreen(innerPadding, viewModel, navController,
      actionMenuViewModel) }
    composable(viewModel.dest9) { setupCentreScreen(innerPadding, viewModel, navController,
      setupCentreViewModel,
      isOnline,
      viewModelNetworkConnections) }
    composable(viewModel.dest10) { notificationsCentreScreen(innerPadding, viewModel, navController,
      notificationsCentreViewModel, _activity) }
    composable(viewModel.dest11) {
        signInScreen(innerPadding,
          signInViewModel, viewModel, navController,
          viewModelNetworkConnections)
    }
      composable(viewModel.dest12) { createUserAccountScreen(innerPadding,
          createUserAccountViewModel, viewModel, navController, viewModelNetworkConnections, isOnline, logger)
      }

  }

}
