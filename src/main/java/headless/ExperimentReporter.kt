/*
 * Keeps the AbtTesting integration in a field readable from Java.
 */
package headless

import abt.AbtTesting

class ExperimentReporter(@JvmField val abtIntegration: AbtTesting)
