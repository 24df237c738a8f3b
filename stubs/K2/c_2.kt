// Stand-in for the event transport's priorities.
package K2

enum class c_2 { DEFAULT, VERY_LOW, HIGHEST }
