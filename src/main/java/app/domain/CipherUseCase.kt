/*
 * Holds a CipherRepository privately and declares no members that use it.
 */
package app.domain

import com.ixvano.android.dhits.data.repository.CipherRepository

class CipherUseCase(private val cipherRepository: CipherRepository)
