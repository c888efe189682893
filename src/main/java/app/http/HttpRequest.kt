/*
 * Builds an HTTP request with chained with* setters and runs it with HttpURLConnection on a new
 * daemon thread. When output is enabled, it sends the payload as UTF-8 JSON text. When input is
 * enabled, it reads the reply as a UTF-8 string. The worker thread reads the builder fields and
 * writes statusCode and response. It then logs the collected request details under a class-wide
 * lock and calls the listener on that same thread. Caught exceptions reach the listener as an
 * empty response, not as a thrown error.
 */
package app.http

import android.text.TextUtils
import android.util.Log
import androidx.core.util.Pair
import java.io.BufferedInputStream
import java.io.BufferedWriter
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.io.OutputStreamWriter
import java.net.HttpURLConnection
import java.net.SocketTimeoutException
import java.net.URL

class HttpRequest {
    private var doInput = false
    private var doOutput = false
    /**
     * Stays 0 when the request fails before a status arrives, and the listener then receives 0.
     */
    private var statusCode = 0
    /**
     * It is null when input is off or readAll fails, and it is an empty string when send catches
     * an exception.
     */
    private var response: String? = null
    private var url: String? = null
    private var method: String? = null
    private var payload: Any? = null

    companion object ResponseReader {

        /**
         * Reads in 32 KiB chunks until read returns -1 and decodes the whole body at once, so
         * UTF-8 characters split across chunks stay intact. Any error is logged and gives null,
         * and both streams are closed either way.
         */
        private fun readAll(connection: BufferedInputStream): String? {
            val baos = ByteArrayOutputStream()
            try {
                val buffer = ByteArray(32768)
                var length = connection.read(buffer, 0, 32768)
                while (length > -1) {
                    baos.write(buffer, 0, length)
                    length = connection.read(buffer, 0, 32768)
                }
                baos.flush()
                return String(baos.toByteArray(), Charsets.UTF_8)
            } catch (e: Exception) {
                Log.e("HttpConnection", "There was an error during reading bytes from input stream", e)
                return null
            } finally {
                connection.closeInput()
                baos.closeOutput()
            }
        }

        /**
         * Close errors are logged and swallowed, so they cannot replace readAll's return value
         * from inside finally.
         */
        private fun InputStream?.closeInput() {
            try {
                this?.close()
            } catch (e: IOException) {
                Log.e("HttpConnection", "HttpConnection", e)
            }
        }

        private fun OutputStream?.closeOutput() {
            try {
                this?.close()
            } catch (e: IOException) {
                Log.e("HttpConnection", "HttpConnection", e)
            }
        }

    }

    fun withDoInput(): HttpRequest {
        doInput = true
        return this
    }

    fun withDoOutput(): HttpRequest {
        doOutput = true
        return this
    }

    /**
     * Returns at once. The listener runs on the worker thread, not on the caller's thread.
     */
    fun send(completedListener: CompletionListener) {
        val thread = Thread(object : Runnable {
            override fun run() {
                val debugData = ArrayList<Pair<String, String>>()
                try {
                    debugData.add(Pair("URL", "$url"))
                    debugData.add(Pair("METHOD", "$method"))
                    // A null or malformed url throws here and is caught below, which yields an
                    // empty response.
                    val obj = URL(url)

                    val connection: HttpURLConnection = obj.openConnection() as HttpURLConnection
                    // 10 seconds to connect, and 10 for each read of the answer.
                    connection.connectTimeout = 10000
                    connection.readTimeout = 10000
                    connection.requestMethod = method
                    connection.setRequestProperty("Content-Type", "application/json;charset=UTF-8")
                    // Authorization is not set in this method, so this logs whatever
                    // getRequestProperty reports for it.
                    debugData.add(Pair("HEADER", "Authorization: ${connection.getRequestProperty("Authorization")}"))
                    debugData.add(Pair("HEADER", "Content-Type: ${connection.getRequestProperty("Content-Type")}"))

                    connection.doInput = doInput
                    connection.doOutput = doOutput

                    // The payload is written via toString(), so a non-String payload must render
                    // as the JSON body itself.
                    if (doOutput && payload != null) {
                        debugData.add(Pair("PAYLOAD", "$payload"))
                        val stream = connection.outputStream
                        val writer = BufferedWriter(OutputStreamWriter(stream, "UTF-8"))

                        writer.write(payload.toString())
                        writer.flush()
                        writer.close()
                        stream.close()
                    }

                    // Reading responseCode sends the request if writing the payload did not
                    // already connect.
                    statusCode = connection.responseCode
                    debugData.add(Pair("STATUS", "$statusCode"))
                    debugData.add(Pair("MESSAGE", "${connection.responseMessage}"))

                    if (doInput) {
                        // A status below 400 is read from inputStream, an error status from
                        // errorStream; when that is null, the read fails and response becomes
                        // null.
                        val cs = if (statusCode < HttpURLConnection.HTTP_BAD_REQUEST) connection.inputStream else connection.errorStream
                        val isr = BufferedInputStream(cs)

                        response = readAll(BufferedInputStream(isr))
                    }
                } catch(e: SocketTimeoutException) {
                    Log.e(javaClass.simpleName, "Timeout exception", e)
                    // Timeouts and other failures reach the listener the same way, as an empty
                    // string. statusCode keeps whatever value was set before the failure.
                    response = ""
                } catch(e: Exception) {
                    Log.e(javaClass.simpleName, "Error in POST", e)
                    response = ""
                }
                debugData.add(Pair("RESPONSE", "$response"))
                // Locking on the class keeps the entries of concurrent requests together in the
                // log.
                synchronized(HttpRequest::class.java) {
                    // Log every entry in pieces of at most 100 characters
                    for (debugItem in debugData) {
                        if (!TextUtils.isEmpty(debugItem.second)) {
                            var pos = 0
                            val max_size = 100
                            while (pos < debugItem.second.length) {
                                // For example, a 250-character value is logged as the pieces
                                // 0–100, 100–200 and 200–250.
                                val end = Math.min(pos + max_size, debugItem.second.length)
                                Log.d(debugItem.first, "${debugItem.second.substring(pos, end)}")
                                pos = end
                            }
                        }
                    }
                }
                // Runs after logging, on the worker thread, with the fields as they now stand.
                completedListener.onComplete(statusCode, response)
            }
        })
        // A daemon thread does not keep the JVM alive while a request is pending, and priority 4
        // is one below Thread.NORM_PRIORITY (5).
        thread.isDaemon = true
        thread.priority = 4
        thread.start()
    }

    fun withMethod(method: String?): HttpRequest {
        this.method = method
        return this
    }

    fun withPayload(payload: Any?): HttpRequest {
        this.payload = payload
        return this
    }

    fun withUrl(url: String?): HttpRequest {
        this.url = url
        return this
    }

    interface CompletionListener {
        fun onComplete(statuscode: Int, response: String?)
    }
}
