/*
 * Targets a detection can be aimed at: pets or humans.
 */
package cloudstorage

enum class DetectionTarget {
    Pet,
    Human
}
