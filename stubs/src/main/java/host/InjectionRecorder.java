// Stand-in for the host IDE platform's injection run: a registrar that records the places the
// injectors report, for the launcher and the tests to show.
package host;

import com.intellij.lang.Language;
import com.intellij.lang.injection.MultiHostRegistrar;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiLanguageInjectionHost;

import java.util.ArrayList;
import java.util.List;

public final class InjectionRecorder implements MultiHostRegistrar {
    /** One injected place: the language, the text around it, the host and the range in the host. */
    public record Place(Language language, String prefix, String suffix, PsiLanguageInjectionHost host, TextRange range) {
    }

    private final List<Place> myPlaces = new ArrayList<>();
    private Language myLanguage;

    @Override
    public MultiHostRegistrar startInjecting(Language language) {
        myLanguage = language;
        return this;
    }

    @Override
    public MultiHostRegistrar addPlace(String prefix, String suffix, PsiLanguageInjectionHost host, TextRange rangeInsideHost) {
        if (myLanguage == null) throw new IllegalStateException("addPlace before startInjecting");
        myPlaces.add(new Place(myLanguage, prefix, suffix, host, rangeInsideHost));
        return this;
    }

    @Override
    public void doneInjecting() {
        // This only forgets the language; the platform's registrar builds the injected file at
        // this point.
        myLanguage = null;
    }

    public List<Place> getPlaces() {
        return myPlaces;
    }
}
