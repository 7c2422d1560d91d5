/*
 * Prints a fixed message, then 333, the sum of 111 and 222.
 */
package com.talvobex.zdl.txdsportshuimin

fun main(args: Array<String>) {
  println("hahahha")
  val sum = sum(111,222)
  println(sum)
}

fun  sum(a:Int,b:Int): Int {
  // Int addition wraps silently on overflow.
  return a + b
}
