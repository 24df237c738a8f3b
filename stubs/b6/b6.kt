// Stand-in for the Flutter engine and the Flutter activity that hosts it: the engine starts in
// onCreate and is handed to [FlutterActivity.a] (configure) once it exists.
package b6

import android.app.Activity
import android.os.Bundle

/** The engine: [c] is its Dart executor, whose [DartExecutor.e] is the messenger. */
class c_2 {
    @JvmField val c = DartExecutor()

    class DartExecutor {
        @JvmField val e: k6.f_2 = b4.j0_2()
    }
}

/** The activity base: [J0].k1.b is the engine, null until onCreate starts it. */
open class FlutterActivity : Activity() {
    @JvmField val J0 = Delegate()

    class Delegate {
        @JvmField val k1 = Host()
    }

    class Host {
        @JvmField var b: c_2? = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val engine = c_2()
        J0.k1.b = engine
        a(engine)
    }

    /** Configures the engine once it exists. */
    open fun a(engine: c_2) {}
}
