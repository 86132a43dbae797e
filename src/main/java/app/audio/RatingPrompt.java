/*
 * Picks five strings (title, message and three button labels) by the default locale's language and
 * shows them in one AlertDialog built on the host activity. Each button gets its own listener,
 * constructed with this prompt. The constructor opens the "AppRater" preferences once, and those
 * preferences and the host activity are public fields that sit beside the dialog logic. The
 * constructor needs nothing beyond the activity, and showRatingDialog can be called any number of
 * times; each call builds a fresh dialog.
 */
package app.audio;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.appcompat.app.AlertDialog;

import com.pellania.audiospeedchanger.R;

import com.pellania.audiospeedchanger.MainActivity;

import java.util.Locale;

/**
 * Shows a localized "rate this app" dialog. Its choices are handled by listeners
 * that receive this prompt, which also holds the "AppRater" preferences.
 */
public final class RatingPrompt {

    /**
     * Serves both as the dialog's context and as a public reference for anything handed this
     * prompt.
     */
    public final MainActivity activity;
    /**
     * Opened once per prompt and shared through this field rather than reopened on each use.
     */
    public final SharedPreferences preferences;

    public RatingPrompt(MainActivity activity) {
        this.activity = activity;
        // MODE_PRIVATE keeps the "AppRater" file readable only by this app.
        SharedPreferences prefs = activity.getSharedPreferences("AppRater", Context.MODE_PRIVATE);
        this.preferences = prefs;
    }

    /** Builds and shows the localized rating dialog immediately. */
    public void showRatingDialog() {
        // Local alias so that the builder below uses the same activity the fields hold.
        MainActivity hostActivity = activity;

        // Fixed slots: 0 title, 1 message, 2 positive label, 3 neutral label, 4 negative label.
        // Every branch of the switch, default included, fills all five, so no label reaches the
        // builder as null.
        String[] s = new String[5];

        // Only the language part of the locale is compared, so region is ignored. Example: a
        // locale with language "pt" and region "BR" yields "pt" and takes the pt branch, and a
        // locale with no language yields "" and takes default.
        String lang = java.util.Locale.getDefault().getLanguage();

        // Unknown or missing languages fall back to English
        switch (lang == null ? "" : lang) {

            // Case labels must match the lowercase code exactly as getLanguage returns it; any
            // other spelling falls through to default.
            case "cs":

                s[0] = "Ohodnotit aplikaci";

                s[1] = "Pokud se Vám aplikace líbí, rádi bychom Vás poprosili o její ohodnocení. Nezabere to více než minutu. Děkujeme za Vaši podporu!";

                s[2] = "Ohodnotit nyní";

                s[3] = "Později";

                s[4] = "Ne, díky";

                break;

            case "de":

                s[0] = "Bewerte diese App";

                s[1] = "Falls dir diese App gefällt, könntest du dir bitte einen Moment Zeit nehmen, sie zu bewerten? Es dauert nicht länger als eine Minute. Vielen Dank für deine Unterstützung!";

                s[2] = "Jetzt bewerten";

                s[3] = "Später erinnern";

                s[4] = "Nein, danke";

                break;

            case "es":

                s[0] = "Valorar la aplicación";

                s[1] = "Si te ha gustado la aplicación, ¿te importaría valorarla? No te llevará más de un minuto. ¡Gracias por tu apoyo!";

                s[2] = "Valorar ahora";

                s[3] = "Recuérdamelo más tarde";

                s[4] = "¡No, gracias!";

                break;

            case "eu":

                s[0] = "Puntuatu app hau";

                s[1] = "App hau gustoko baduzu, tartetxo batean puntuatu nahiko zenuke? Minutu batean baino azkarrago egiten da. Eskerrik asko zure laguntzagatik!";

                s[2] = "Puntuatu orain";

                s[3] = "Galdetu geroago";

                s[4] = "Ez, eskerrik asko";

                break;

            case "fr":

                s[0] = "Evaluation de l'application";

                s[1] = "Vous aimez notre application, voulez-vous prendre un moment pour l'évaluer ? Cela ne vous prendra pas plus d'une minute. Merci de votre soutien !";

                s[2] = "Évaluer maintenant";

                s[3] = "Me rappeler plus tard";

                s[4] = "Non, merci";

                break;

            case "it":

                s[0] = "Vota quest'app";

                s[1] = "Se ti piace usare quest'app, ti dispiacerebbe trovare un momento per votarla? Non richiede più di un minuto. Grazie per il tuo supporto!";

                s[2] = "Votala adesso";

                s[3] = "Ricordamelo più tardi";

                s[4] = "No, Grazie";

                break;

            // These strings are written as Unicode escapes but fill the same five slots in the
            // same order as the other branches.
            case "iw":

                s[0] = "\u05d3\u05e8\u05d2\u05d9 \u05d0\u05ea \u05d4\u05d0\u05e4\u05dc\u05e7\u05e6\u05d9\u05d4";

                s[1] = "\u05d0\u05dd \u05d0\u05ea \u05e0\u05d4\u05e0\u05d9\u05ea \u05de\u05d4\u05e9\u05d9\u05de\u05d5\u05e9 \u05d1\u05d0\u05e4\u05dc\u05d9\u05e7\u05e6\u05d9\u05d4, \u05de\u05d4 \u05d3\u05e2\u05ea\u05da \u05dc\u05d3\u05e8\u05d2 \u05d0\u05d5\u05ea\u05d4? \u05d6\u05d4 \u05dc\u05d0 \u05d9\u05d9\u05e7\u05d7 \u05d9\u05d5\u05ea\u05e8 \u05de\u05d3\u05e7\u05d4. \u05ea\u05d5\u05d3\u05d4 \u05e2\u05dc \u05d4\u05ea\u05de\u05d9\u05db\u05d4!";

                s[2] = "\u05d3\u05e8\u05d2\u05d9 \u05db\u05e2\u05ea";

                s[3] = "\u05d0\u05d7\u05e8 \u05db\u05da";

                s[4] = "\u05dc\u05d0 \u05ea\u05d5\u05d3\u05d4";

                break;

            case "ja":

                s[0] = "アプリの評価";

                s[1] = "このアプリをお使い頂き大変ありがとうございます。もしよろしければ1分程で済みますので、このアプリの評価をお願いします。ご協力感謝いたします！";

                s[2] = "今すぐ評価する";

                s[3] = "後でする";

                s[4] = "いえ、結構です";

                break;

            case "ko":

                s[0] = "앱의 평가";

                s[1] = "이 응용 프로그램을 사용하셔야 대단히 감사합니다. 만약 괜찮 으시면 1 분 정도로 끝나기 때문에이 응용 프로그램의 평가를 부탁드립니다. 도와 주셔서 감사합니다!";

                s[2] = "지금 평가";

                s[3] = "나중에하는";

                s[4] = "아니, 괜찮아요";

                break;

            case "pl":

                s[0] = "Oceń aplikację";

                s[1] = "Jeśli podoba Ci ta się aplikacja, to czy poświęcisz chwilę, aby ją ocenić? Nie zajmie Ci to dłużej niż minutę. Dziękujemy za Twoje wsparcie!";

                s[2] = "Oceń teraz";

                s[3] = "Przypomnij mi później";

                s[4] = "Nie, dziękuję";

                break;

            case "pt":

                s[0] = "Avaliar a aplicação";

                s[1] = "Gosta da aplicação? Então não se importaria de a avaliar? Não demora mais do que um minuto. Obrigado pelo seu apoio!";

                s[2] = "Avaliar agora";

                s[3] = "Mais tarde";

                s[4] = "Não, Obrigado";

                break;

            case "ru":

                s[0] = "Оцените это приложение";

                s[1] = "Если вам нравится это приложение не забудьте оценить его в Google Play, это потребует не более минуты вашего времени. Спасибо за вашу поддержку!";

                s[2] = "Оценить сейчас";

                s[3] = "Напомнить позже";

                s[4] = "Нет, спасибо";

                break;

            case "tr":

                s[0] = "Bu uygulamaya puan verin";

                s[1] = "Eğer bu uygulamayı beğendiyseniz birkaç dakikanızı ayırarak puan verir miydiniz? Bir dakikadan fazla sürmeyecek. Desteğiniz için teşekkür ederiz!";

                s[2] = "Puan ver";

                s[3] = "Belki daha sonra";

                s[4] = "Hayır";

                break;

            case "uk":

                s[0] = "Оцініть цей додаток";

                s[1] = "Якщо вам подобається цей додаток - не забудьте оцінити його у Google Play, це займе лише хвилину вашого часу. Дякуємо за вашу підтримку!";

                s[2] = "Оцінити зараз";

                s[3] = "Нагадати пізніше";

                s[4] = "Ні, дякую";

                break;

            case "vi":

                s[0] = "Đánh giá ứng dụng";

                s[1] = "Nếu bạn thích ứng dụng này, bạn có thể vui lòng bỏ ra chút ít thời gian để đánh giá nó? Bạn sẽ chỉ mất khoảng 1 phút để thực hiện. Cảm ơn vì đã ủng hộ!";

                s[2] = "Đánh giá ngay";

                s[3] = "Nhắc lại sau";

                s[4] = "Không, cảm ơn";

                break;

            // Because only the language is compared, every "zh" region shares these strings.
            case "zh":

                s[0] = "給五顆星評價的鼓勵？";

                s[1] = "如果你喜歡這個 App，希望你能給予五顆星的評價，讓更多人下載使用它！";

                s[2] = "給五顆星";

                s[3] = "稍候提醒我";

                s[4] = "不，謝謝";

                break;

            // Also written as escapes, with the same slot order as every other branch.
            case "fa":

                s[0] = "\u0628\u0647 \u0627\u067e \u0627\u0645\u062a\u064a\u0627\u0632 \u062f\u0647\u064a\u062f";

                s[1] = "\u0627\u06af\u0631 \u0627\u0632 \u0627\u0633\u062a\u0641\u0627\u062f\u0647 \u0627\u064a\u0646 \u0627\u067e \u0644\u0630\u062a \u0645\u064a \u0628\u0631\u064a\u062f \u062f\u0631\u0635\u0648\u0631\u062a \u0627\u0645\u0643\u0627\u0646 \u0628\u0647 \u0645\u0627 \u0627\u0645\u062a\u064a\u0627\u0632 \u062f\u0647\u064a\u062f . \u0628\u064a\u0634\u062a\u0631 \u0627\u0632 \u0686\u0646\u062f \u062f\u0642\u064a\u0642\u0647 \u0632\u0645\u0627\u0646 \u0646\u0645\u064a \u0628\u0631\u062f. \u0645\u0645\u0646\u0648\u0646 \u0627\u0632 \u062d\u0645\u0627\u062a \u0634\u0645\u0627.";

                s[2] = "\u0627\u0644\u0627\u0646 \u0627\u0645\u062a\u064a\u0627\u0632 \u0645\u064a \u062f\u0647\u0645";

                s[3] = "\u0628\u0639\u062f\u0627 \u064a\u0627\u062f \u0622\u0648\u0631\u064a \u0643\u0646";

                s[4] = "\u0646\u0647 \u0645\u0645\u0646\u0648\u0646";

                break;

            // Handles every language not listed above, including an empty one.
            default:

                s[0] = "Rate this app";

                s[1] = "If you enjoy playing this app, would you mind taking a moment to rate it? It won't take more than a minute. Thanks for your support!";

                s[2] = "Rate It Now";

                s[3] = "Remind Me Later";

                s[4] = "No, Thanks";

                break;
        }

        // Themed with AppRaterDialogTheme. The title goes through the builder first.
        AlertDialog.Builder builder = new AlertDialog.Builder(hostActivity, R.style.AppRaterDialogTheme)

                .setTitle(s[0]);

        // Then the message and the three buttons

        // Each label is set with its listener: s[2] with RateNowClickListener, s[3] with
        // RateLaterListener, s[4] with RateNeverListener. Keep those pairs together when
        // reordering.
        builder.setMessage(s[1]);

        // Positive role: the dialog places it as its positive (confirm) button.
        builder.setPositiveButton(s[2], new RateNowClickListener(this));

        // The neutral role sits apart from the positive and negative buttons.
        builder.setNeutralButton(s[3], new RateLaterListener(this));

        // The negative role is for the third choice; like the other two, its listener gets this
        // prompt, not the activity.
        builder.setNegativeButton(s[4], new RateNeverListener(this));

        // Building and showing happen in one step, so the activity's window must still be valid
        // when this runs.
        builder.create().show();
    }
}
