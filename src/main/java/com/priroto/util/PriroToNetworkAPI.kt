package com.priroto.util

import com.priroto.data.PriroToResponses
import com.priroto.data.ServerResponse
import com.priroto.data.ServerResponseSites
import com.priroto.data.ServerResponseTransQueState
import com.priroto.data.ServerResponseUserAccState
import com.priroto.data.ServerResponseWpo
import com.priroto.data.SuccessResponseReports
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Retrofit service for the PriroTo server API.
 * Instances are created with [createNetworkInstance].
 * */
interface PriroToNetworkAPI {

    /**
     * Uploads a user account to the PriroTo server.
     * */
    @POST("createUserAcc.php")
    suspend fun uploadUserAccount(@Body account: PriroToResponses.UserScaffold): ServerResponse

    /**
     * Checks whether user account was created on the PriroTo server.
     * */
    @POST("checkUserAcc.php")
    suspend fun checkUserAccStatus(@Body transactionQue: List<PriroToResponses.ClientTransactionQueueScaffold>): ServerResponseUserAccState

    /**
     * Uploads a site to the PriroTo server.
     * */
    @POST("eshandler.php")
    suspend fun uploadSite(@Body site: PriroToResponses.SiteScaffold): ServerResponse

    /**
     * sends a transaction queue state request to the server.
     * */
    @POST("eshandler.php")
    suspend fun getTransactionQueState(
        @Query("item") entry: String,
        @Body transactionQue: List<PriroToResponses.ClientTransactionQueueScaffold>
    ): ServerResponseTransQueState

    /**
     * Fetch site from PriroTo server.
     * */
    @POST("eshandler.php")
    suspend fun fetchSite(
        @Query("item") entry: String,
        @Body transactionQue: List<PriroToResponses.ClientTransactionQueueScaffold>
    ): ServerResponseSites

    /**
     * Posts workplace occupation to the server.
     * */
    @POST("eshandler.php")
    suspend fun uploadWpo(
        @Body wpo: PriroToResponses.WorkplaceOccScaffold
    ): ServerResponse

    /**
     * Fetch available workplace occupations from PriroTo server
     * */
    @POST("eshandler.php")
    suspend fun fetchWpo(
        @Query("item") entry: String,
        @Body transactionQue: List<PriroToResponses.ClientTransactionQueueScaffold>
    ): ServerResponseWpo


    /**
     * Posts a report transaction queue entry to the server.
     * */
    @POST("eshandler.php")
    suspend fun initReports(
        @Body transactionQue: PriroToResponses.ClientTransactionQueueScaffold
    ): ServerResponseTransQueState

    /**
     * Uploads report from PriroTo Client to the PriroTo server.
     * */
    @Headers("Content-Type: application/json")
    @POST("eshandler.php")
    suspend fun uploadReport(
        @Body report: PriroToResponses.ReportScaffold
    ): ServerResponse

    /**
     * Fetch reports from PriroTo server
     * */
    @POST("eshandler.php")
    suspend fun getReports(
        @Query("entry") entry: String,
        @Body transactionQue: List<PriroToResponses.ClientTransactionQueueScaffold>
    ): SuccessResponseReports

    /**
     * Sends a report posting request to the PriroTo server.
     * */
    @GET("eshandler.php")
    suspend fun postReports(
        @Query("report") item: String
    ): ServerResponse

    /**
     * Uploads transaction queue object to PriroTo server.
     * */
    @POST("eshandler.php")
    suspend fun uploadTransactionQue(
        @Body transactionQue: PriroToResponses.ClientTransactionQueueScaffold
    ): ServerResponse

    /**
     * Shared by every service made through createNetworkInstance, so all of them use one Gson and
     * one HTTP client.
     */
    companion object
    {
        // Lenient parsing accepts server replies that are not strict JSON, such as unquoted names
        // or single-quoted strings.
        private val gson: Gson = GsonBuilder().setLenient().create()

        // Every request from every created service passes through PriroToInterceptor and shares
        // this client's connection pool.
        val httpClient: OkHttpClient = OkHttpClient.Builder()
            .addInterceptor(PriroToInterceptor())
            .build()

        // The report server's address: the system property "priroto.server" points the app at another one.
        val serverUrl: String
            get() = System.getProperty("priroto.server", "https://api.reportserver.example/")

        // Volatile so a reference written on one thread is seen by readers on other threads.
        @Volatile
        var RETROFIT: Retrofit? = null

        // Each call builds a new Retrofit and service, so callers that want one instance must keep
        // the result. The base URL must end in "/" for Retrofit to accept it; "eshandler.php" then
        // resolves to ".../api/v1/eshandler.php".
        fun createNetworkInstance(): PriroToNetworkAPI {
            return Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create(gson))
                .baseUrl(serverUrl + "projects/er/api/v1/")
                .client(httpClient)
                .build()
                .create(PriroToNetworkAPI::class.java)
        }
    }

}
