/*
 * Stand-in for AigeStudio DatePicker's DPMode (no registry serves that library): in SINGLE mode a
 * tap picks one day.
 */
package cn.aigestudio.datepicker.cons;

public enum DPMode {
    SINGLE
}
