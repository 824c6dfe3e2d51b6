/*
 * ApiClient subclass constructed with a null context and adding no members.
 */
package app.http.callbacks

class BaseApiClient protected constructor() : ApiClient(null)
