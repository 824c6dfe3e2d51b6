// A test of PlayerServiceTest (src/test/java/player), parked: it passes when PlayerServiceTest runs
// alone, and times out waiting for the read-ahead file when another test class ran first in the same
// JVM (app-wide state such as MusicDatabase's instance outlives the test's application). Goes back
// into PlayerServiceTest once that is found.
    @Test
    fun readAheadTrackIsStoredInvertedAndPlaysFromTheFile() {
        startService()
        play(task(501))
        waitFor("first track playing", events) { binder.status == 201 }
        // While the first track plays, the next one is read ahead into the contents folder.
        waitFor("read-ahead of 3002", events) { service.playingTask?.getMusic(1)?.existsDownloadMusicFile(app) == true }
        val file = java.io.File(service.playingTask!!.getMusic(1)!!.getCloudResource()!!.contentUri!!)
        val head = file.readBytes().copyOf(4).map { it.toInt().inv().toByte() }.toByteArray()
        assertEquals("RIFF", String(head, Charsets.US_ASCII))
        waitFor("second track playing", events) { binder.currentMusic?.trackId == 3002L && binder.status == 201 }
        // Downloaded play: the file is read back through XorDataSource.
        assertEquals(1, service.playingTask!!.playType)
    }
