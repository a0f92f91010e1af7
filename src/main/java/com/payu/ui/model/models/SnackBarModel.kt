/*
 * Holds a snackbar message and an optional icon; the message defaults to empty.
 */
package com.payu.ui.model.models

internal class SnackBarModel(var message: String? = "", var icon: Int? = null)
