/*
 * Process-wide mutable holder for the pending share's subject, request id and code.
 */
package app.ui

object ShareConstants {

    var shareSubject: String? = null
    var shareRequestId: Long = -1
    var shareRequestCode: Int? = null
}
