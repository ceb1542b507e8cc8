package com.priroto.util

import android.util.Log
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response
import okio.Buffer

/** Interceptor is required to analyze data usage.
 *
 */
class PriroToInterceptor: Interceptor{
    /**
     * Logs request body size, round-trip time, response size and throughput for each call, and
     * passes the response through unchanged.
     */
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        var reqSize : Long = 0
        // Would measure the time spent for a call
        val startNanos = System.nanoTime()

        // Measure request size.
        if(request.body!=null){
            // The request size comes from writing the body into an in-memory buffer. A request
            // with no body counts as 0 bytes.
            val buffer =Buffer()
            request.body!!.writeTo(buffer)
            reqSize = buffer.size
        }
        // print to log
        Log.e("PriroToInterceptor_dataAnalysis","Total request size is: "+reqSize)

        // The timing covers the rest of the chain, including the network round trip.
        val response = chain.proceed(request)

        val endNanos = System.nanoTime()
        // Nanoseconds to seconds, e.g. 250_000_000 ns gives 0.25.
        var reqDuration = ((endNanos-startNanos)/1e9)
        // A floor of 10 µs keeps the throughput division away from zero. Example: 2000 bytes over
        // 0.5 s gives 4000 bytes/s.
        if(reqDuration<0.00001) {
            reqDuration = 0.00001
        }
        // print to log
        Log.e("PriroToInterceptor_dataAnalysis","Total request duration is: "+reqDuration)

        // Measure response size from the length the server declares (0 when it sends none), so
        // the body is not copied into memory here
        var responseSize  = response.body?.contentLength()?.coerceAtLeast(0) ?: 0
        // print to log
        Log.e("PriroToInterceptor_dataAnalysis","Total response size is: "+responseSize)

        // Calculate data as (request+response) = data
        val totalDataSize = responseSize+reqSize

        // print to log
        Log.e("PriroToInterceptor_dataAnalysis","Total data size (bytes) is: " +
                totalDataSize+" bytes.")

        // throughput = total data/response time
        val throughput = if (reqDuration > 0.0) totalDataSize / reqDuration else 0.0

        // print to log
        Log.e("PriroToInterceptor_dataAnalysis","Total throughput is: " + throughput)


        // The body is left unread, so the caller still reads the whole response body.
        return response

    }
}
