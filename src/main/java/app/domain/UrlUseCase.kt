/*
 * Holds a UrlRepository as a public property and declares no methods.
 */
package app.domain

import com.ixvano.android.dhits.data.repository.UrlRepository

class UrlUseCase(val urlRepository: UrlRepository)
