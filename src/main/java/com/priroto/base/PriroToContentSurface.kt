/*
 * Builds the app's top-level Compose screen: a Surface holding a Scaffold whose top bar, bottom
 * bar, snackbar host and body are driven by State values handed to the constructor. The
 * constructor gathers the navigation controller, activity, context, coroutine scope and screen
 * view models so that invoke() can pass them on to the bars and to MainContent. The slot lambdas
 * read State.value when they run, so they recompose as the fragment title, icon flag, user check,
 * network status or snack message change. The body also picks, by network state, how to show the
 * pending snack message, launching showSnackbar on the given scope.
 */
package com.priroto.base

import android.content.Context
import android.util.Log
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.SnackbarResult
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.navigation.NavHostController
import com.priroto.model.ActionMenuViewModel
import com.priroto.model.AddReportViewModel
import com.priroto.model.CreateUserAccountViewModel
import com.priroto.model.DashboardViewModel
import com.priroto.model.MainActivityViewModel
import com.priroto.model.NetworkConnectionsViewModel
import com.priroto.model.NotificationsCentreViewModel
import com.priroto.model.ReportDetailViewModel
import com.priroto.model.ReportEditViewModel
import com.priroto.model.ReportListViewModel
import com.priroto.model.SetupCentreViewModel
import com.priroto.model.SignInViewModel
import com.priroto.model.UserProfileViewModel
import com.priroto.util.PriroToLogger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Each constructor value is private and only read by the composables below; none is reassigned
 * here, so the caller owns the states, the snackbar host state and the coroutine scope.
 */
internal class PriroToContentSurface(
    private val fragment: State<String?>,
    private val appIconBar: State<Boolean?>,
    private val navController: NavHostController,
    private val viewModel: MainActivityViewModel,
    private val checkUser: State<Boolean?>,
    private val context: Context,
    private val snackbarStateHost: SnackbarHostState,
    private val netStatus: State<Boolean?>,
    private val networkConnectionsViewModel: NetworkConnectionsViewModel,
    private val activity: MainActivity,
    private val addReportViewModel: AddReportViewModel,
    private val dashboardViewModel: DashboardViewModel,
    private val reportDetailViewModel: ReportDetailViewModel,
    private val reportListViewModel: ReportListViewModel,
    private val reportEditViewModel: ReportEditViewModel,
    private val setupCentreViewModel: SetupCentreViewModel,
    private val notificationsCentreViewModel: NotificationsCentreViewModel,
    private val logger: PriroToLogger.Builder,
    private val userProfileViewModel: UserProfileViewModel,
    private val actionMenuViewModel: ActionMenuViewModel,
    private val signInViewModel: SignInViewModel,
    private val createUserAccountViewModel: CreateUserAccountViewModel,
    private val snackStatusMessage: State<String?>,
    private val scope: CoroutineScope,
) {
    /**
     * As an operator, invoke lets a caller write PriroToContentSurface(...)() from inside a
     * composable; it must run in composition because it emits Surface and Scaffold.
     */
    @Composable
    operator fun invoke() {
        Surface {
            Scaffold(
                modifier =
                    Modifier
                        .fillMaxSize(),
                topBar =
                    fragment.topBarContent(
                        appIconBar = appIconBar,
                        navController = navController,
                        viewModel = viewModel,
                        checkUser = checkUser,
                        context = context,
                    ),
                bottomBar =
                    bottomBarContent(
                        checkUser,
                        navController,
                        viewModel,
                    ),
                snackbarHost = snackbarStateHost.snackbarHost(netStatus),
                content = { innerPadding ->
                    netStatus.ScaffoldContent(innerPadding)
                },
            )
        }
    }

    /**
     * Written as an extension on the fragment state, so this.value is the bar title and may be
     * null. The bar is emitted only when appIconBar.value is non-null, so a null icon flag hides
     * the whole top bar. The same checkUser.value is passed both as checkUser and as permission.
     */
    private fun State<String?>.topBarContent(
        appIconBar: State<Boolean?>,
        navController: NavHostController,
        viewModel: MainActivityViewModel,
        checkUser: State<Boolean?>,
        context: Context,
    ): @Composable () -> Unit = {
        appIconBar.value?.let {
            PriroToTopAppBar(
                title = this.value,
                icon = appIconBar.value ?: true,
                navController = navController,
                viewModel = viewModel,
                checkUser = checkUser.value,
                permission = checkUser.value,
                context = context,
            )
        }
    }

    /**
     * Unlike the top bar, the bottom bar has no null guard: it is always emitted and receives
     * checkUser.value as it stands, null included.
     */
    private fun bottomBarContent(
        checkUser: State<Boolean?>,
        navController: NavHostController,
        viewModel: MainActivityViewModel,
    ): @Composable () -> Unit = {
        PriroToBottomBar(
            navController = navController,
            viewModel = viewModel,
            checkUser = checkUser.value,
        )
    }

    /**
     * The receiver is the host state given to SnackbarHost. While the network status is still
     * null, no host is placed in the Scaffold.
     */
    private fun SnackbarHostState.snackbarHost(netStatus: State<Boolean?>): @Composable () -> Unit =
        {
            netStatus.value?.let {
                SnackbarHost(hostState = this)
            }
        }

    @Composable
    private fun State<Boolean?>.ScaffoldContent(innerPadding: PaddingValues) {
        // Nothing is shown until the network status is known
        val netState = value ?: return
        // The Scaffold's inner padding keeps this content clear of the top and bottom bars; the
        // known network state is passed on as isOnline.
        MainContent(
            innerPadding = innerPadding,
            navController = navController,
            viewModel = viewModel,
            viewModelNetworkConnections = networkConnectionsViewModel,
            activity = activity,
            isOnline = netState,
            addReportViewModel = addReportViewModel,
            dashboardViewModel = dashboardViewModel,
            reportDetailViewModel = reportDetailViewModel,
            reportListViewModel = reportListViewModel,
            reportEditViewModel = reportEditViewModel,
            setupCentreViewModel = setupCentreViewModel,
            notificationsCentreViewModel = notificationsCentreViewModel,
            logger = logger,
            userProfileViewModel = userProfileViewModel,
            actionMenuViewModel = actionMenuViewModel,
            signInViewModel = signInViewModel,
            createUserAccountViewModel = createUserAccountViewModel,
            context = context,
        )
        // The two checkItemCondition calls pass netState and its negation. This block shows the
        // current snack message with showSnackbar's defaults: short duration and no action.
        viewModel.checkItemCondition(netState) {
            // A null snack message means there is nothing to show, so neither branch launches a
            // snackbar.
            snackStatusMessage.value?.let { snackMsg ->
                viewModel.checkSnackbarStateHost {
                    // showSnackbar is a suspend function that returns only when the snackbar
                    // closes, so it is launched on scope rather than run in the composable body.
                    scope.launch {
                        snackbarStateHost.showSnackbar(message = snackMsg)
                    }
                }
            }
        }

        // Without a connection the snackbar offers an action that opens the device settings
        viewModel.checkItemCondition(!netState) {
            snackStatusMessage.value?.let { snackMsg ->
                viewModel.checkSnackbarStateHost {
                    scope.launch {
                        Log.e(
                            "MainActivity_PriroToContent",
                            "show Message: $snackMsg.",
                        )
                        // A long snackbar with an action label and no dismiss button; the returned
                        // SnackbarResult tells whether the user tapped the action or the snackbar
                        // was dismissed.
                        snackbarStateHost
                            .showSnackbar(
                                message = snackMsg,
                                actionLabel = "Action",
                                withDismissAction = false,
                                duration = SnackbarDuration.Long,
                            ).apply {
                                // apply makes the SnackbarResult the receiver, so this names the
                                // result here.
                                when (this) {
                                    SnackbarResult.Dismissed -> Unit
                                    // ActionPerformed comes from tapping the "Action" label, and
                                    // openDevSett receives the activity. Dismissed, including a
                                    // timeout, does nothing.
                                    SnackbarResult.ActionPerformed -> viewModel.openDevSett(activity)
                                }
                            }
                    }
                }
            }
        }
    }
}
