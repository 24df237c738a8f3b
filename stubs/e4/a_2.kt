// Stand-in for the review service's review info (the service is not rebuilt here).
package e4

class a_2
