/*
 * An ApiClient subclass whose only constructor is protected and passes a null context.
 */
package app.http.callbacks

class StabilityMarkerL protected constructor() : ApiClient(null)
