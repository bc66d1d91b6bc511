/*
 * Callback contract through which the getter and parser tasks report progress, failure and
 * results.
 */
package ir.garderix.apps.api.Getter;

import ir.garderix.apps.api.ApiError;

public interface GetterInterface<T> {
    void OnRecive(int Percentage);

    void OnError(String errorDesc, ApiError Type);

    void OnFinish(T returnObj);

    void OnStrat();

}
