package com.welneza.art

import android.os.Looper
import backend.BackendStub
import java.nio.file.Path
import org.robolectric.Shadows.shadowOf

/** The backend stand-in, started once, with the app pointed at it; and a wait for work that ends on the main looper. */
object TestBackend {
    private val catalogue = Path.of("stubs/backend/catalogue.tsv")

    var stub = BackendStub(0, catalogue).also {
        it.start()
        System.setProperty("wallpaper.backend", "http://127.0.0.1:${it.port()}/")
    }

    fun url(path: String) = "http://127.0.0.1:${stub.port()}/$path"

    /** Runs [block] with the backend down, then starts it again on its port. */
    fun down(block: () -> Unit) {
        val port = stub.port()
        stub.stop()
        try {
            block()
        } finally {
            stub = BackendStub(port, catalogue).also { it.start() }
        }
    }

    fun waitFor(condition: () -> Boolean) {
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(20)
        }
        throw AssertionError("timed out")
    }
}
