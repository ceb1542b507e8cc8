package com.priroto.model

/**
Object for signup credentials (the event data from the signup view).
 */
data class SignUpCredentialsSend(
    val forename: String, val firstname: String,
    val username: String, val email: String,
    val userrole: String, val password: String, val password_confirmation: String
)  {

}
