package com.solvinia.pathmile.di.module

import android.content.Context
import android.content.SharedPreferences
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.google.android.gms.common.GooglePlayServicesRepairableException
import com.google.android.gms.security.ProviderInstaller
import com.google.gson.FieldNamingPolicy
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.solvinia.pathmile.network.endpoints.PathMileService
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.security.KeyStore
import java.security.SecureRandom
import java.util.concurrent.TimeUnit
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

/**
 * Builds the network stack pieces; each create method is meant to feed the next (Gson and client
 * into Retrofit, Retrofit into the service).
 */
class NetworkModule(private val baseUrl: String) {

    fun createGson(): Gson {
        val gsonBuilder = GsonBuilder()
        gsonBuilder.setLenient()
        // JSON keys use snake_case, so a Kotlin field like userId maps to "user_id" in both
        // directions.
        gsonBuilder.setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
        return gsonBuilder.create()
    }

    fun createHttpClient(context: Context, authInterceptor: Interceptor): OkHttpClient {
        return try {
            // Use the platform's default trust manager so server certificates are validated
            val trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
            // A null KeyStore makes the factory load the platform's default trusted certificate
            // authorities.
            trustManagerFactory.init(null as KeyStore?)
            val trustManagers = trustManagerFactory.trustManagers
            // update to include security provider
            try {
                // Tries to update the security provider before the context is taken from it; when
                // Play services cannot do it, the error is only printed and the existing provider
                // is used.
                ProviderInstaller.installIfNeeded(context.applicationContext)
            } catch (e: GooglePlayServicesRepairableException) {
                e.printStackTrace()
            } catch (e: GooglePlayServicesNotAvailableException) {
                e.printStackTrace()
            }
            val sslContext = SSLContext.getInstance("TLSv1.2")
            // A null key manager array means no client certificate is presented.
            sslContext.init(null, trustManagers, SecureRandom())
            // Create an ssl socket factory with the default trust manager
            val sslSocketFactory = sslContext.socketFactory

            // The trust manager passed here must be the same one given to the SSL context, since
            // OkHttp uses it to build certificate chains.
            return OkHttpClient.Builder()
                .sslSocketFactory(sslSocketFactory, trustManagers[0] as X509TrustManager)
                .addInterceptor(authInterceptor)
                .connectTimeout(1, TimeUnit.MINUTES)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .build()
        } catch (e: Exception) {
            // Any setup failure becomes an unchecked exception, so the caller receives no
            // half-configured client.
            throw RuntimeException(e)
        }
    }

    fun createPathMileService(retrofit: Retrofit): PathMileService {
        return retrofit.create(PathMileService::class.java)
    }

    fun createRetrofit(gson: Gson, okHttpClient: OkHttpClient): Retrofit {

        return Retrofit.Builder().run {
            addConverterFactory(GsonConverterFactory.create(gson))
            addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            // Retrofit requires a base URL ending in "/" when endpoint paths are relative.
            baseUrl(baseUrl)
            client(okHttpClient)
            // Callbacks of enqueued calls run on the main thread, as Retrofit does on a device.
            callbackExecutor { android.os.Handler(android.os.Looper.getMainLooper()).post(it) }
            build()
        }
    }


    fun createAuthInterceptor(context: Context, preferences: SharedPreferences): Interceptor =
        AuthInterceptor(preferences, context)
}
