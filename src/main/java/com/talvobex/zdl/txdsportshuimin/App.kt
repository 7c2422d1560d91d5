package com.talvobex.zdl.txdsportshuimin

fun main(args: Array<String>) {
  println("hahahha")
  // Prints 222, the larger argument, not the total 333.
  val sum = sum(111,222)
  println(sum)
}

// Returns the larger of the two values.
fun  sum(aa:Int,bb:Int): Int {
  return if (aa> bb) aa else bb
}
