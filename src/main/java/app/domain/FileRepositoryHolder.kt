/*
 * Holds a single file repository so it can be passed around.
 */
package app.domain

import com.ixvano.android.dhits.data.repository.FileRepository

class FileRepositoryHolder(val fileRepository: FileRepository)
