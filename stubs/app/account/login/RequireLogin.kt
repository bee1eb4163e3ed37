/*
 * Stand-in for the sign-in service: the user counts as signed in, so the block runs at once.
 */
package app.account.login

import android.content.Context

fun requireLogin(context: Context, block: () -> Unit) = block()
