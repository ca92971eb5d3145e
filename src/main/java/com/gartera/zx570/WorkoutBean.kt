/*
 * This is a plain value holder for one workout entry.
 */
package com.gartera.zx570

class WorkoutBean(val res:Int,val id:Int,val name:String,val workModeByte:Int,val power:Int){
}
