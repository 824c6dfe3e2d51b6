/*
 * Ordered string keys, one per program or content list, held in a single shared array.
 */
package app.constants

object ProgramListKeys {
    /**
     * Entries keep declaration order, so anything indexing by position depends on this sequence.
     */
    val listNames = arrayOf(
        "recommendProgramList",
        "recommendArtistProgramList",
        "artistProgramList",
        "programVideoList",
        "keywordList",
        "pickupProgramList",
        "powerPlayList",
        "playListRankingProgramList",
        "myhitsRankingMusicList",
        "ontameBannerList",
        "randomPickupProgramList",
        "campaignList",
        "timezoneProgramList",
        "dSiteList",
    )
}
