/*
 * Holds a receipt number, a timestamp and a counter label fixed at construction and read back
 * through the acquire getters. The nested Builder fills in defaults for any value not set; the
 * secondary constructor copies another receipt's three values.
 */
package com.priroto.base

import java.util.ArrayList

class OrderReceipt(private val receiptNumber: Int = 0, private val date: Long = 0, private val counter:String = "") {

    constructor(orderReceipt: OrderReceipt) : this(orderReceipt.receiptNumber, orderReceipt.date,orderReceipt.counter)

    fun acquireReceiptNumber(): Int {
        return receiptNumber
    }

    fun acquireDate(): Long {
        return date
    }

    fun acquireCounter(): String {
        return counter
    }

    class Builder {
        /**
         * Math.random is in [0, 1), so multiplying by 9999 and truncating gives 0 to 9998;
         * separate builders can produce the same number.
         */
        private var receiptNumber: Int = Math.random().times(9999).toInt()
        /**
         * Taken when the Builder is created, not when build runs.
         */
        private var date:Long = System.currentTimeMillis()
        private var counter:String = "1A"
        fun setOrderNumber(receiptNumber: Int):Builder {
            this.receiptNumber = receiptNumber
            return this
        }

        fun setDate(date: Long):Builder {
            this.date = date
            return this
        }

        fun setCounter(counter: String):Builder {
            this.counter = counter
            return this
        }

        fun build(): OrderReceipt {
            val counters = ArrayList<String>()
            if (counter.isNotEmpty()){
                counters.add(this.counter)
            }
            return OrderReceipt(receiptNumber,date,counter)
        }
    }
}
