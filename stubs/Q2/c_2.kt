// Stand-in for the event transport's reasons for dropping events.
package Q2

enum class c_2 { INVALID_PAYLOD }
