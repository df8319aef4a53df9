package defaultpackage;

import com.airbnb.lottie.LottieCompositionFactory;

import io.reactivex.Observable;

/**
 * Loads a Lottie animation from the assets into Lottie's composition cache ahead of use.
 */
public class LottieLoader {

    /**
     * Emits true once the asset is parsed (false when it fails); with emitOnError false a failure
     * is reported as an error instead.
     */
    public static Observable<Boolean> load(final String assetName, final boolean emitOnError) {
        return Observable.create(emitter -> LottieCompositionFactory.fromAsset(AppContext.get(), assetName)
                .addListener(composition -> {
                    emitter.onNext(true);
                    emitter.onComplete();
                })
                .addFailureListener(error -> {
                    if (emitOnError) {
                        emitter.onNext(false);
                        emitter.onComplete();
                    } else {
                        emitter.tryOnError(error);
                    }
                }));
    }
}
