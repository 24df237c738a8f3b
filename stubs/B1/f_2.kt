// Stand-in for the camera library's source handed to a consumer.
package B1

class f_2 : L.k0_2
