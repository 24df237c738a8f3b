package np.dcc.protect

import ops01.Ops01
import ops02.Ops02
import ops03.Ops03
import ops04.Ops04
import ops05.Ops05
import ops06.Ops06
import ops07.Ops07
import ops08.Ops08
import ops09.Ops09
import ops09.Ops10
import ops11.Ops11
import ops12.Ops12
import ops13.Ops13
import ops14.Ops14
import ops15.Ops15
import ops16.Ops16
import ops17.Ops17
import ops18.Ops18
import ops19.Ops19
import ops20.Ops20
import ops21.Ops21
import ops22.Ops22
import androidx.browser.browseractions._u6dfu6e6u6e2u6e1u6e5
import androidx.core.widget._u6e3u6e6u6e3u6df
import androidx.media._u6e7u6e0u6e1u6e7
import androidx.window.area.reflectionguard._u6dfu6e5u6e4u6e6u6e6
import com.dexterous.flutterlocalnotifications.utils._u6dfu6e3u6dfu6e0u6e6
import com.google.android.datatransport.runtime.scheduling.jobscheduling._u6dfu6e4u6e0u6dfu6e7
import com.google.android.gms.ads.mediation.customevent.u6e5
import com.google.android.gms.ads.mediation.rtb._u6e7u6e6u6e6u6e3
import com.google.android.gms.measurement.internal._u6dfu6e5u6dfu6e5u6e8
import ops32.Ops32
import ops33.Ops33
import ops34.Ops34
import ops35.Ops35
import io.flutter.plugins._u6e0u6e4
import io.flutter.plugins.imagepicker._u6e7u6e1u6e4u6e4
import `j$`.sun.misc._u6dfu6e6u6e5u6e0u6e8
import kotlin.jvm.internal._u6dfu6e2u6dfu6e2u6e1
import ops40.Ops40
import ops41.Ops41
import ops42.Ops42
import ops43.Ops43
import ops44.Ops44
import ops45.Ops45
import ops46.Ops46
import ops46.Ops47
import ops48.Ops48

class EntryPoint {

    init {
        var value: Long? = null
        var hash = Ops15.stateOf("\u06e1\u06e5\u06df")
        // state machine: each state key selects the next step
        loop@ while (true) {
            val key: String
            when (hash) {
                56383 -> {
                    System.out.println(value)
                    if (Ops46.counter / (Ops32.counter + 5407) != 0) {
                        Ops11.counter = 86
                        hash = Ops09.stateOf("\u06e1\u06e6\u06df")
                        continue@loop
                    }
                    key = "\u06e3\u06e7\u06e7"
                }
                1748795 -> {
                    if (u6e5.`_ۢۤ۠ۢ`() < 0) {
                        hash = Ops09.stateOf("\u06e3\u06e7\u06e7")
                        continue@loop
                    }
                    key = "\u06e5\u06e7\u06e2"
                }
                1752671 -> {
                    hash = Ops09.stateOf("\u06e3\u06e7\u06e7")
                    continue@loop
                }
                1748826 -> {
                    if (Ops19.value() <= 0) {
                        Ops42.counter = 44
                        hash = Ops14.stateOf("\u06e7\u06e8\u06e8")
                        continue@loop
                    }
                    hash = (Ops06.counter % Ops10.counter) xor 0x1aaf27
                    continue@loop
                }
                1750787 -> break@loop
                1752704 -> {
                    value = java.lang.Long.decode(_u6dfu6e5u6e4u6e6u6e6.`_۟ۤۧۥ۟`("gNsm5"))
                    if (_u6dfu6e6u6e2u6e1u6e5.`_۟ۤۦۦۦ` <= 0) {
                        u6e5.`_۠ۦۣ۠` = 50
                        key = "\u06e3\u06e7\u06e7"
                    } else {
                        hash = Ops03.counter / Ops07.counter + 56383
                        continue@loop
                    }
                }
                else -> continue@loop
            }
            hash = Ops45.stateOf(key)
        }
    }

    companion object {

        private var shortValues: ShortArray? = null

        init {
            var hash = Ops02.stateOf("\u06e8\u06e6\u06e1")
            loop@ while (true) {
                when (hash) {
                    1749796 -> break@loop
                    1750726 -> {
                        _u6e3u6e6u6e3u6df.`_ۣۢۢ`(
                            Ops33.decode(
                                selectShorts(), 0,
                                _u6dfu6e5u6dfu6e5u6e8.`_۟۟ۧۤۢ` xor 0xfffffe25.toInt(), 2101
                            )
                        )
                        if (Ops22.value() < 0) {
                            hash = _u6e7u6e0u6e1u6e7.`_۟۟۟ۥۥ` / Ops18.counter + 1749796
                            continue@loop
                        }
                        _u6e7u6e1u6e4u6e4.`_۟ۧ۠ۡ۠`()
                    }
                    1753601 -> {
                        val key: String
                        if (Ops17.counter <= 0) {
                            Ops35.counter = 52
                            key = "\u06e7\u06df\u06e7"
                        } else {
                            key = "\u06e8\u06e6\u06e1"
                        }
                        hash = Ops08.stateOf(key)
                        continue@loop
                    }
                    1755555 -> {
                        shortValues =
                            shortArrayOf(2164, 2149, 2174, 2163, 2125, 2125, 2125, 2125, 2125, 2125, 2125, 2125)
                    }
                    else -> continue@loop
                }
                hash = _u6dfu6e6u6e5u6e0u6e8.`_۟ۡۦۤۦ`("\u06e3\u06e5\u06e8")
            }
        }

        @JvmStatic
        external fun stub(code: Int)

        @JvmStatic
        fun selectShorts(): ShortArray? {
            var hash = Ops20.stateOf("\u06e6\u06e2\u06e0")
            var shorts: ShortArray? = null
            var returnValue: ShortArray? = null
            loop@ while (true) {
                val key: String
                when (hash) {
                    1747687, 1753508 -> {
                        if (hash == 1753508 && _u6dfu6e2u6dfu6e2u6e1.`_ۣ۟ۢ۟ۡ`() < 0) {
                            hash = Ops12.stateOf("\u06e1\u06e8\u06e8")
                            continue@loop
                        }
                        if (Ops47.counter % (Ops40.counter + 2285) <= 0) {
                            Ops34.refresh()
                            key = "\u06e5\u06df\u06e1"
                        } else {
                            key = "\u06e8\u06e3\u06e2"
                        }
                    }
                    1748897 -> {
                        shorts = shortValues
                        if ((Ops43.counter or Ops47.counter * -5357) >= 0) {
                        }
                        hash = _u6e0u6e4.`_۟ۢۨۦۧ`("\u06e7\u06e6\u06e5")
                        continue@loop
                    }
                    1750692 -> {
                        hash = (Ops44.counter % _u6e7u6e6u6e6u6e3.`ۦ۠ۡ۟`) xor 0x1ac0fa
                        continue@loop
                    }
                    1750718 -> return returnValue
                    1752461 -> {
                        if (Ops05.value() <= 0) {
                            hash = Ops16.stateOf("\u06e7\u06e4\u06e2")
                            continue@loop
                        }
                        key = "\u06e6\u06e2\u06e7"
                    }
                    1752640 -> {
                        if (Ops41.counter >= 0) {
                            hash = Ops48.stateOf("\u06e5\u06df\u06e7")
                            returnValue = null
                            continue@loop
                        }
                        val stateKey = "\u06e5\u06df\u06e7"
                        returnValue = null
                        hash = Ops21.stateOf(stateKey)
                        continue@loop
                    }
                    1753515, 1754533 -> {
                        if (Ops13.value() <= 0) {
                            Ops47.counter = 86
                            val stateKey = "\u06e3\u06e3\u06e3"
                            hash = Ops21.stateOf(stateKey)
                            continue@loop
                        }
                        hash = _u6dfu6e3u6dfu6e0u6e6.`_۟ۥۡۡۧ`("\u06e3\u06e5\u06e0")
                        continue@loop
                    }
                    1754598 -> {
                        if ((Ops01.counter xor (Ops04.counter or 0x893)) >= 0) {
                            returnValue = shorts
                            hash = Ops12.stateOf("\u06e1\u06e8\u06e8")
                            continue@loop
                        }
                        key = "\u06e3\u06e5\u06e0"
                        returnValue = shorts
                    }
                    1755463 -> {
                        val stateKey = "\u06e5\u06e5\u06e0"
                        hash = Ops21.stateOf(stateKey)
                        continue@loop
                    }
                    else -> continue@loop
                }
                hash = _u6dfu6e4u6e0u6dfu6e7.`_۟ۢۡۤۨ`(key)
            }
        }
    }
}
