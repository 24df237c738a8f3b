// Stand-in for the crash-reporting library's report sender: [h] its transport.
package L4

class c_2(@JvmField val h: A5.Y_2)
