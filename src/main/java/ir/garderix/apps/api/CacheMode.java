package ir.garderix.apps.api;

/**
 * How GetterAsync uses the cache file of a request.
 */
public enum CacheMode {
    OFF_CACHE, // network only
    ALWAYS, // the cache file when it exists, else the network, whose reply is written to the cache
    OFFLINE_READ, // the cache file when it exists, else the network
    OFFLINE_WRITE, // the network, whose reply is written to the cache
    READ_CACHE_IF_ERROR_OR_OFFLINE, // the network; on failure the cached text is handed to OnError
}
