// Stand-in for the crash-reporting library's settings provider (no remote settings here).
package M2

class s_2
