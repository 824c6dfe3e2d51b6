package com.ixvano.android.openidconnectsdk.auth;

import android.net.Uri;

import java.util.List;
import java.util.Map;

/**
 * A dynamic client registration request, as the stored state records it with its answer.
 */
public final class RegistrationRequest {
    public AuthorizationServiceConfiguration configuration;
    public List<Uri> redirectUris;
    public String applicationType;
    public List<String> responseTypes;
    public List<String> grantTypes;
    public String subjectType;
    public String tokenEndpointAuthMethod;
    public Map<String, String> additionalParameters;
}
