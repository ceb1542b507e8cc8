/*
 * Writes log lines to a text file per day under the app's external "/logs/" files directory. A
 * Builder holds the Context. Each logger call formats its millis twice, once as the line's
 * timestamp and once as the day stamp in the file name, then appends the line through
 * appendToFile.
 */
package com.priroto.util

import android.content.Context
import android.util.Log
import java.io.BufferedWriter
import java.io.File
import java.io.FileWriter
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

open class PriroToLogger {
    class Builder(
        private val context: Context
    ): PriroToLogger() {
        /**
         * Captured once, when the Builder is created.
         */
        val sysDate = Calendar.getInstance().timeInMillis
        /**
         * Calls on one Builder run one at a time, so lines from different threads are not mixed
         * within a file. Separate Builders do not share this lock.
         */
        @Synchronized
        fun logger(
            log : String = "I",
            message: String,
            date : Long = Calendar.getInstance().timeInMillis
        ){
            val timestamp = changeToLocalTime(date, "yyy-MMM-dd HH:mm:ss")
            // The day stamp names the file, so every line with the same calendar day lands in one
            // file, and a date from another day goes to that day's file.
            val logDate = changeToLocalTime(date, "ddMMyyy")
            val line = "$timestamp, [$log] -> $message\n"
            try {
                val fileName = "logs_${logDate}.txt"
                val fileInternal = File(context.filesDir, fileName)
                val fileExtStorage = File(context.getExternalFilesDir("/logs/"), fileName)
                // Only D, E, I, WTF and V match. Any other level string builds the line but writes
                // nothing.
                when(log){
                    "D" -> {
                        appendToFile(line, fileExtStorage)
                    }
                    "E" -> {
                        appendToFile(line, fileExtStorage)
                    }
                    "I" -> {
                        appendToFile(line, fileExtStorage)
                    }
                    "WTF" -> {
                        appendToFile(line, fileExtStorage)
                    }
                    "V" -> {
                        appendToFile(line, fileExtStorage)
                    }
                }
            }catch (e: Exception){ throw e }
        }

        private fun appendToFile(message: String, path: File){
            // FileWriter in append mode creates the file if it is absent and adds to its end. use
            // closes the writer after each line.
            BufferedWriter(FileWriter(path, true)).use { writer ->
                writer.write(message)
            }
        }

        private fun changeToLocalTime(millis: Long, pattern:String="MMM dd, yyy"): String{
            Log.i("priroToLogger_changeToLocalTime","priroToLogger_changeToLocalTime is called.")
            val calendar: Calendar =Calendar.getInstance()
            calendar.timeInMillis = millis
            var date = ""
            // If formatting throws, the result stays empty, and the file name becomes logs_.txt.
            try {
                val formatter= SimpleDateFormat(pattern, Locale.ENGLISH)
                date = formatter.format(calendar.time)
            }catch (e: Exception){
                Log.e("priroToLogger_changeToLocalTime","Error: ${e.message}; Cause: ${e.cause}")
            }
            Log.d("priroToLogger_changeToLocalTime","date is: $date")
            return date
        }

    }


}
