package com.talvobex.zdl.txdsportshuimin

fun main(args: Array<String>) {
  println("hahahha")
  val sum = sum(111,222)
  println(sum)
}

fun  sum(aa:Int,bb:Int): Int {
  return aa + bb
}
