package uc18cuccaduccaduccaduc18cubcbcuccadub8e8uc18cuc18c.ubcbcubcbcub8e8uccad

object uc18cuccaduccaduccaduc18cubcbcuccadub8e8uc18cuc18c_2 {

    /** The side of the square that fits in width by height: the shorter of the two. */
    fun 소벼벼루소루벼(width: Int, height: Int): Int = minOf(width, height)
}
