/*
 * Holds fixed catalogues of workout entries as lists in a singleton. Each entry is a WorkoutBean
 * built from a mipmap image, a position number, a display name and two further integers. The lists
 * come in M and F pairs that share names and fourth arguments. The F list uses the images ending
 * in _1 (or _11), and its fifth argument is usually one lower than its M partner's. Callers read
 * the lists directly, since nothing here chooses between them.
 */
package com.gartera.zx570.utils

import com.gartera.zx570.R
import com.gartera.zx570.WorkoutBean

object WorkoutModes {

    /**
     * The value equals the property's own name. The setter is private and nothing in this object
     * assigns it, so callers can only read it.
     */
    var SP_CONS:String = "SP_CONS"
        private set
    /**
     * Each list is a val holding a mutable list inside an object, so the reference never changes
     * but its contents can. Any add, remove or reorder by one caller is seen by every other user
     * for the life of the process. In every list the second argument runs 1, 2, 3 and so on, in
     * list order. Here the fourth argument is 0 throughout and the fifth rises 3, 3, 4, 4, 5, 6.
     */
    val workoutsFitM = mutableListOf<WorkoutBean>(
        WorkoutBean(R.mipmap.warmup, 1, "Warmup", 0, 3),
        WorkoutBean(
            R.mipmap.strength_endueance,
            2,
            "Strength endurance",
            0,
            3
        ),
        WorkoutBean(R.mipmap.resistance, 3, "Resistance", 0, 4),
        WorkoutBean(R.mipmap.strength, 4, "Strength", 0, 4),
        WorkoutBean(
            R.mipmap.intensive_workout,
            5,
            "Intensive workout",
            0,
            5
        ),
        WorkoutBean(R.mipmap.recovery, 6, "Recovery", 0, 6)
    )

    /**
     * Same six names and positions as workoutsFitM, but each fifth argument is one lower: Warmup 2
     * against 3, Recovery 5 against 6. Recovery uses recovery_11 rather than a _1 image.
     */
    val workoutsFitF = mutableListOf<WorkoutBean>(
        WorkoutBean(
            R.mipmap.warmup_1,
            1,
            "Warmup",
            0,
            2
        ),
        WorkoutBean(
            R.mipmap.strength_endueance_1,
            2,
            "Strength endurance",
            0,
            2
        ),
        WorkoutBean(
            R.mipmap.resistance_1,
            3,
            "Resistance",
            0,
            3
        ),
        WorkoutBean(
            R.mipmap.strength_1,
            4,
            "Strength",
            0,
            3
        ),
        WorkoutBean(
            R.mipmap.intensive_workout_1,
            5,
            "Intensive workout",
            0,
            4
        ),
        WorkoutBean(
            R.mipmap.recovery_11,
            6,
            "Recovery",
            0,
            5
        )
    )

    /**
     * The fourth argument runs 6 to 10, always the position plus 5, and the fifth is 2 for all
     * five entries.
     */
    val workoutsFWAM = mutableListOf<WorkoutBean>(
        WorkoutBean(R.mipmap.abs_fit, 1, "Abs Fit", 6, 2),
        WorkoutBean(R.mipmap.thigh_fit, 2, "Thigh Fit", 7, 2),
        WorkoutBean(
            R.mipmap.lower_back_fit,
            3,
            "Lower Back Fit",
            8,
            2
        ),
        WorkoutBean(R.mipmap.arm_fit, 4, "Arm Fit", 9, 2),
        WorkoutBean(R.mipmap.glutes_fit, 5, "Glutes fit", 10, 2)
    )

    /**
     * Mirrors workoutsFWAM entry for entry, with the same fourth values 6 to 10, but the fifth
     * argument is 1 throughout.
     */
    val workoutsFWAF = mutableListOf<WorkoutBean>(
        WorkoutBean(
            R.mipmap.abs_fit_1,
            1,
            "Abs Fit",
            6,
            1
        ),
        WorkoutBean(
            R.mipmap.thigh_fit_1,
            2,
            "Thigh Fit",
            7,
            1
        ),
        WorkoutBean(
            R.mipmap.lower_back_fit_1,
            3,
            "Lower Back Fit",
            8,
            1
        ),
        WorkoutBean(
            R.mipmap.arm_fit_1,
            4,
            "Arm Fit",
            9,
            1
        ),
        WorkoutBean(
            R.mipmap.glutes_fit_1,
            5,
            "Glutes fit",
            10,
            1
        )
    )

    /**
     * The fourth argument is 0 for all six entries, and the fifth rises 2, 2, 3, 3, 4, 5.
     */
    val workoutsReliefM = mutableListOf<WorkoutBean>(
        WorkoutBean(
            R.mipmap.pain_relief,
            1,
            "Pain relief",
            0,
            2
        ),
        WorkoutBean(
            R.mipmap.muscle_relief,
            2,
            "Muscle relief",
            0,
            2
        ),
        WorkoutBean(
            R.mipmap.extended_recovery,
            3,
            "Extended recovery",
            0,
            3
        ),
        WorkoutBean(
            R.mipmap.muscle_endurance,
            4,
            "Muscle endurance",
            0,
            3
        ),
        WorkoutBean(
            R.mipmap.muscle_relaxation,
            5,
            "Muscle relaxation",
            0,
            4
        ),
        WorkoutBean(R.mipmap.massage, 6, "Massage", 0, 5)
    )

    /**
     * Each fifth argument is one below its workoutsReliefM partner, giving 1, 1, 2, 2, 3, 4. Names
     * and positions match.
     */
    val workoutsReliefF = mutableListOf<WorkoutBean>(
        WorkoutBean(
            R.mipmap.pain_relief_1,
            1,
            "Pain relief",
            0,
            1
        ),
        WorkoutBean(
            R.mipmap.muscle_relief_1,
            2,
            "Muscle relief",
            0,
            1
        ),
        WorkoutBean(
            R.mipmap.extended_recovery_1,
            3,
            "Extended recovery",
            0,
            2
        ),
        WorkoutBean(
            R.mipmap.muscle_endurance_1,
            4,
            "Muscle endurance",
            0,
            2
        ),
        WorkoutBean(
            R.mipmap.muscle_relaxation_1,
            5,
            "Muscle relaxation",
            0,
            3
        ),
        WorkoutBean(
            R.mipmap.massage_1,
            6,
            "Massage",
            0,
            4
        )
    )

    /**
     * Fourth arguments run 16 to 19, the position plus 15, with 2 as every fifth argument. With
     * four entries it is one shorter than workoutsRWAF.
     */
    val workoutsRWAM = mutableListOf<WorkoutBean>(
        WorkoutBean(
            R.mipmap.thigh_relief,
            1,
            "Thigh Relief",
            16,
            2
        ),
        WorkoutBean(
            R.mipmap.neck_relief,
            2,
            "Neck Relief",
            17,
            2
        ),
        WorkoutBean(
            R.mipmap.lower_back_relief,
            3,
            "Lower Back Relief",
            18,
            2
        ),
        WorkoutBean(
            R.mipmap.arm_relief,
            4,
            "Arm Relief",
            19,
            2
        )
    )

    /**
     * The first four entries mirror workoutsRWAM with a fifth argument of 1. Menstrual relief adds
     * position 5 and fourth value 20, continuing the sequence, so pairing the two lists by index
     * fails at index 4.
     */
    val workoutsRWAF = mutableListOf<WorkoutBean>(
        WorkoutBean(
            R.mipmap.thigh_relief_1,
            1,
            "Thigh Relief",
            16,
            1
        ),
        WorkoutBean(
            R.mipmap.neck_relief_1,
            2,
            "Neck Relief",
            17,
            1
        ),
        WorkoutBean(
            R.mipmap.lower_back_relief_1,
            3,
            "Lower Back Relief",
            18,
            1
        ),
        WorkoutBean(
            R.mipmap.arm_relief_1,
            4,
            "Arm Relief",
            19,
            1
        ),
        WorkoutBean(
            R.mipmap.menstrual_relief_1,
            5,
            "Menstrual relief",
            20,
            1
        )
    )
}
