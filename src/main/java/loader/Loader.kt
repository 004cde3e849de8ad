/*
 * A factory makes a Loader per request; LoaderImpl holds a source and a mode.
 */
package loader

class LoadRequest

interface Source

interface Loader

interface LoaderFactory {
    fun createLoader(request: LoadRequest): Loader
}

class LoaderImpl(@JvmField val source: Source, @JvmField val mode: Int) : Loader
