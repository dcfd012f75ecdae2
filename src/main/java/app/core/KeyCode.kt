/*
 * Defines typed, Long-backed key codes as named constants, each holding a small code shifted left
 * 32 bits so that its lower 32 bits are zero.
 */
package app.core

inline class KeyCode (val code: Long) {

    override fun toString(): String {
        // Prints the shifted Long, not the small code: for example, back prints "Key code:
        // 17179869184", which is 4 shl 32.
        return "Key code: ${code}"
    }

    companion object {

        // The key code sits in the upper 32 bits.
        val back = KeyCode(0x00000004L shl 32)
        val directionUp = KeyCode(0x00000013L shl 32)
        val directionDown = KeyCode(0x00000014L shl 32)
        val directionLeft = KeyCode(0x00000015L shl 32)
        val directionRight = KeyCode(0x00000016L shl 32)
        val directionCenter = KeyCode(0x00000017L shl 32)
        val tab = KeyCode(0x0000003DL shl 32)
        val enter = KeyCode(0x00000042L shl 32)
        val escape = KeyCode(0x0000006FL shl 32)
        val pageUp = KeyCode(0x0000005CL shl 32)
        val pageDown = KeyCode(0x0000005DL shl 32)
        val numPadEnter = KeyCode(0x000000A0L shl 32)
    }
}
