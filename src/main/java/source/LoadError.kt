package source

import java.io.IOException

/** A load failure that a source keeps until its stream reports it. */
class LoadError : IOException()
