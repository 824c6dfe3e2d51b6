/*
 * An ApiClient subclass whose only constructor is protected and passes a null context.
 */
package app.http.callbacks

class StabilityMarker0 protected constructor() : ApiClient(null)
