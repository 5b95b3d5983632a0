// Stand-in for the FloatingX floating-window library (com.petterp.floatingx), which no registry
// serves: only the members the app calls.
package com.petterp.floatingx.assist

/** Where the floating view starts in its parent. */
enum class Direction {
    LEFT_OR_CENTER
}
