/*
 * Holds a DownloadRepository as a public property for callers to use directly.
 */
package app.domain

import com.ixvano.android.dhits.data.repository.DownloadRepository

class DownloadUseCase(val downloadRepository: DownloadRepository)
