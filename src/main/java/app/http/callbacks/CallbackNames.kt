package app.http.callbacks

// Names the callers use for callbacks and clients that exist here under another name: the
// forwarding callbacks hand both outcomes to their delegate unchanged (ForwardingCallbackJ0), and
// the plain clients add nothing to ApiClient (ContextClientN).

typealias ForwardingCallback = ForwardingCallbackJ0
typealias ForwardingApiCallback = ForwardingCallbackJ0
typealias ApiCallbackWrapper = ForwardingCallbackJ0
typealias ApiCallback = ForwardingCallbackJ0
typealias ResultApiCallback = ForwardingCallbackJ0
typealias ListApiCallback = ForwardingCallbackJ0
typealias ProgramsForwardingCallback = ForwardingCallbackJ0
typealias SearchForwardingCallback = ForwardingCallbackJ0
typealias DelegatingCallback = ForwardingCallbackJ0
typealias ApiResponseCallback = ApiCallback2

typealias ContextClient = ContextClientN
typealias FragmentApiClient = ContextClientN
typealias SearchApiClient = ContextClientN
typealias ApiRequest = ContextClientN
typealias PlayApiClient = ContextClientN
typealias CloudRightsClient = ContextClientN
typealias NoticeApiClient = ContextClientN
typealias BootApiClient = ContextClientN
typealias MaintenanceUseCase = ContextClientN
