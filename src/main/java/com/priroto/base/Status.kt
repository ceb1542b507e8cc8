/*
 * Holds fixed message strings, status codes, item names and preference keys in companion objects,
 * so callers read them without creating instances. The outer class and its nested sealed class
 * share the name Status, so references take the form Status.Status.Success.STATUS_CODE. Success,
 * Fail and NotificationLabel are nested classes that do not extend the sealed class.
 */
package com.priroto.base

/**
 * Status class designed to centralize the status messages from the different services
 * */
class Status {

    sealed class Status {

        class Success {
            companion object {
                // server status
                val netAvailable_Available = "Connected"
                val netAvailable_NoAvailable = "Network is unavailable"
                val SUCCESS_UPLOAD_DATA = "Success uploading data!"
                /**
                 * UserAccountManager compares server response codes with this value to decide
                 * whether an upload succeeded.
                 */
                val STATUS_CODE = 200
                val STATUS_CODE_ERR = 300
                val ITEM_REPORTS = "reports"
                val ITEM_SITE = "site"
                val ITEM_WPO = "Wpo"

                /**
                 * Returns its argument unchanged; no prefix or formatting is added.
                 */
                fun setSuccess(action: String): String = action
                /**
                 * For example, setSize(3) gives "Success retrieving 3 reports."; pass ITEM_SITE
                 * or ITEM_WPO to name another item.
                 */
                fun setSize(size: Int, item: String = ITEM_REPORTS): String = "Success retrieving $size $item."
                /**
                 * Returns the given code unchanged; with no argument it returns 1.
                 */
                fun setStatusResponse(response: Int = 1): Int = response
            }
        }

        class Fail {
            companion object{

                val netAvailable_NONE = "Not connected"
                val FAILED_NO_INTERNET_ACCESS = "No internet access!"
                val FAILED_RETRIEVE = "Failed to retrieve data!"
                val FAILED_UPLOAD = "Failed to upload data!"
                val FAILED_UPLOAD_NO_INTERNET = "Failed to upload report, No internet!"
                val NO_AVAILABLE_DATA = "No new data!"
                val INPUT_DATA = "Input doesn't match required!"
                val USER_NF = "User not found!"
                val USER_SESSION_STATE = "Session expired!"

                /**
                 * Like setSuccess, this hands back the given text as is.
                 */
                fun setFail(action: String): String = action
            }
        }

        /**
         * Keys of the notification options in the user's preferences.
         */
        class NotificationLabel {
            companion object {
                /**
                 * Each key's value equals its own name, so notif0 reads the preference stored
                 * under "notif0".
                 */
                val notif0 = "notif0"
                val notif1 = "notif1"
                val notif2 = "notif2"
                val notif3 = "notif3"
                val notif4 = "notif4"
            }
        }
    }
}
