// Stand-in for the in-app purchase plugin's callback API: [b] is its messenger.
package K1

class i_2(@JvmField val b: k6.f_2)
