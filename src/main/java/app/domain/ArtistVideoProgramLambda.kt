/*
 * Invoking it forwards the held id and offset to the artist repository's video-program request and
 * returns its result.
 */
package app.domain

/** アーティストの番組リストを取得する WebAPI 呼び出しのリクエストを実行する。 */
class ArtistVideoProgramLambda internal constructor(private val useCase: ArtistDependencies, private val programId: Long, private val offset: Int) {
    suspend operator fun invoke() = useCase.artistRepository.requestVideoProgram(programId, offset)
}
