package app.http.callbacks

// Names the callers use for callbacks and clients that exist here under another name: the
// forwarding callbacks hand both outcomes to their delegate unchanged (ForwardingCallback), and
// the plain clients add nothing to ApiClient (ContextClientN).

typealias ForwardingApiCallback = ForwardingCallback
typealias ApiCallbackWrapper = ForwardingCallback
typealias ApiCallback = ForwardingCallback
typealias ResultApiCallback = ForwardingCallback
typealias ListApiCallback = ForwardingCallback
typealias ProgramsForwardingCallback = ForwardingCallback
typealias SearchForwardingCallback = ForwardingCallback
typealias DelegatingCallback = ForwardingCallback

typealias ContextClient = ContextClientN
typealias FragmentApiClient = ContextClientN
typealias SearchApiClient = ContextClientN
typealias ApiRequest = ContextClientN
typealias PlayApiClient = ContextClientN
typealias CloudRightsClient = ContextClientN
typealias NoticeApiClient = ContextClientN
typealias BootApiClient = ContextClientN
typealias MaintenanceUseCase = ContextClientN
