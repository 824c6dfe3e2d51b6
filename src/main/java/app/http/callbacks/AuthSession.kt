/*
 * ApiClient subclass built with a null context through a protected constructor.
 */
package app.http.callbacks

class AuthSession protected constructor() : ApiClient(null)
