/*
 * Maps a device language string to a numeric language index and supplies the user-interface
 * messages for that index. detectLanguageIndex scans the string for the codes en, cs, sk and ru
 * and returns the position of the last one found in its table, and those positions line up with
 * the LNG_ constants. getStrings then turns such an index into a newly built array of messages.
 * The four message arrays are parallel, so the same position holds the same message in each
 * language. Any index without its own case, including 0 and out-of-range values, yields the
 * English messages.
 */
package Plugins.BT_File_Manager;

/**
 * Holds only static members and constants, so callers use it directly through the class name.
 */
public final class Localization {

    /**
     * Language indices shared by both methods: each value equals the position of its code in the
     * table inside detectLanguageIndex and selects the matching case in getStrings. English has no
     * constant; it is index 0, which getStrings serves through its default branch.
     */
    public static final int LNG_CZECH = 1;
    /**
     * Must stay equal to the position of sk in the detection table; if only one side changed, a
     * detected Slovak index would no longer reach the Slovak case and would get the English
     * messages from the default branch.
     */
    public static final int LNG_SLOVAK = 2;
    /**
     * Highest index in use; it is also the last position in the detection table, which gives
     * Russian priority when several codes appear in one string.
     */
    public static final int LNG_RUSSIAN = 3;

    /**
     * Detects language depending on user's phone language
     * @param language - actual phone language
     * @return index of the last language code found in the given language, 0 if none is found
     */
    public static int detectLanguageIndex(String language) {
        // The order here defines the result, because the loop returns a position rather than the
        // code itself. Position 0 is English, and positions 1 to 3 must match LNG_CZECH,
        // LNG_SLOVAK and LNG_RUSSIAN so that getStrings picks the right array.
        String[] langs = {"en", "cs", "sk", "ru"};
        // Starting at 0 means a string that contains none of the codes, including an empty string,
        // yields the English index.
        int lngIndex = 0;
        // Walks the entire table with no early exit, so every code is tested and the outcome
        // depends on the table order rather than on where a code appears in the input.
        for (int i = 0; i < langs.length; i++) {
            // Lowercasing makes the test case-insensitive, so CS-CZ matches cs. indexOf finds a
            // code anywhere in the string, not only at its start, so a value such as en-SK
            // contains both en and sk. A null language throws NullPointerException at this call.
            if (language.toLowerCase().indexOf(langs[i]) > -1){
                // Because nothing stops the loop, later table entries override earlier ones. For
                // en-SK the index becomes 0 on en, then 2 on sk, and 2 is returned. A match on en
                // sets 0, which is the same as finding no code at all.
                lngIndex = i;
            }
        }
        // The result is always between 0 and 3 inclusive, the range that getStrings has branches
        // for.
        return lngIndex;
    }

    /**
     * Returns array of strings for given language
     * @param languageIndex index of the language
     * @return strings of the language, the English ones for any unknown index
     */
    public static String[] getStrings(int languageIndex) {
        // This empty array is never returned. Every index reaches either a case or default, and
        // each of those assigns a new array before the switch ends.
        String[] strings = {};

        // Each call builds a new array from a literal, so a caller can change its copy without
        // affecting later calls or other callers.
        switch (languageIndex) {
            // Although written first, default is taken only when no case label matches. Index 0
            // (English from detectLanguageIndex), negative values and anything above 3 all get the
            // English messages.
            default:
                // The four arrays are kept parallel entry for entry. The first entry is OK in
                // every language, the second is the back label, the third is details, and so on. A
                // message added to one array must go at the same position in all the others to
                // keep that alignment. Texts split with + are still single entries, joined at
                // compile time, so the split does not shift later positions.
                strings = new String[] {
                    "OK",
                    "Back",
                    "Details",
                    "Exit",
                    "Stop",
                    "New folder",
                    "Delete",
                    "Yes",
                    "No",
                    "Mark/Unmark",
                    "Mark all/Unmark all",
                    "Rename",
                    "Copy",
                    "Yes all",
                    "Cancel",
                    "Move",
                    "Disconnect",
                    "Settings",
                    "About",
                    "Your device doesn't support Bluetooth in java. Apllication cannot continue.",
                    "Your device doesn't support acces " +
                            "to the local file system. Apllication cannot continue.",
                    "Author:",
                    "E-mail:",
                    "Homepage:",
                    "Application version:",
                    "Menu",
                    "My device",
                    "BT devices",
                    "Search devices",
                    "Launguage",
                    "Display",
                    "Connection",
                    "Choose language",
                    "Mode of button \"BACK\" in the browsing files",
                    "Item",
                    "Button",
                    "Both",
                    "Keep connection",
                    "Max packet size",
                    "Searching finished",
                    "Searching finished. No device found.",
                    "Please wait",
                    "Copying",
                    "Copying folder",
                    "Connection was lost. Operation was canceled.",
                    "Moving",
                    "Moving folder",
                    "Cannot read data from source file. Cannot copy file",
                    "Loading data",
                    "Deleting",
                    "Deleting folder",
                    "Cannot write data to target file. Cannot copy file",
                    "Do you want to re-write existing file",
                    "Question",
                    "Delete file?",
                    "Delete selected files?",
                    "Delete folders and its contents?",
                    "Name:",
                    "Type:",
                    "Folder",
                    "File",
                    "Size:",
                    "Searching",
                    "Please wait. Searching devices in the range.",
                    "Devices",
                    "Error",
                    "You have to enter name",
                    "Name cannot contain any of these symbols:",
                    "Name already in use",
                    "Source folder and target folder is identic. " +
                    "Cannot copy folder",
                    "Cannot create folder",
                    "Cannot copy file",
                    "Cannot delete file",
                    "Cannot delete folder",
                    "Not enough space. Cannot copy file.",
                    "Cannot connect to device. Server error.",
                    "Cannot connect to device.",
                    "Connection was lost. Device is most probably out of range",
                    "Folder where actual operation had proceed " +
                    "was deleted. You are going to be moved to the nearest folder. " +
                    "Operation was canceled.",
                    "Cannot find devices. Check if your Bluetooth is active.",
                    "Cannot open folder",
                    "Cannot rename folder",
                    "Cannot rename file",
                    "Do you really want to exit application?",
                    "Aborting operation",
                    "Cannot copy folder. Target folder is subfolder of source folder.",
                    "To the list",
                    "From the list",
                    "Connect",
                    "Do you really want to delete device from the index?",
                    "In the list device with this name already exists",
                    "Source file and target file is identic. " +
                    "Cannot copy file",
                    "Modified:",
                    "Again",
                    "Time",
                    "Current time",
                    "Round file size",
                    "Back to menu",
                    "Do you want to re-write existing folder and its contents?",
                    "Refresh",
                    "No all",
                    "New device"
                    };
            // This break keeps default from falling through into the Czech case. Without it, every
            // unknown index would run the next assignment and end up with the Czech array instead
            // of the English one.
            break;
            // Reached for index 1, which detectLanguageIndex returns when the string contains cs
            // but neither sk nor ru.
            case LNG_CZECH:
                // Follows the same order as the English array, so each entry is matched to its
                // English counterpart by position.
                strings = new String[] {
                    "OK",
                    "Zpět",
                    "Detaily",
                    "Konec",
                    "Stop",
                    "Nová složka",
                    "Odstranit",
                    "Ano",
                    "Ne",
                    "Označit/Odznačit",
                    "Označit vše/Odznačit vše",
                    "Přejmenovat",
                    "Kopírovat",
                    "Ano vše",
                    "Zrušit",
                    "Přesunout",
                    "Odpojit",
                    "Nastavení",
                    "O aplikaci",
                    "Váše zařízení nepodporuje Bluetooth v javě. V aplikaci nelze pokračovat.",
                    "Vaše zařízení nepodporuje přístup k lokálnímu souborovému systému. V aplikaci nelze pokračovat.",
                    "Autor:",
                    "E-mail:",
                    "Homepage:",
                    "Verze aplikace:",
                    "Menu",
                    "Moje zařízení",
                    "BT zařízení",
                    "Hledat zařízení",
                    "Jazyk",
                    "Zobrazení",
                    "Připojení",
                    "Vyberte jazyk",
                    "Styl tlačítka \"ZPĚT\" v prohlížení souborů",
                    "položka",
                    "tlačítko",
                    "obojí",
                    "Udržovat spojení",
                    "Maximální velikost paketu",
                    "Hledání dokončeno",
                    "Hledání dokončeno. Nebylo nalezeno žádné zařízení.",
                    "Prosím čekejte",
                    "Kopíruji",
                    "Kopíruji složku",
                    "Spojení se zařízením bylo přerušeno. Operace byla zrušena.",
                    "Přesouvám",
                    "Přesouvám složku",
                    "Nelze číst data ze zdrojového souboru. Nelze kopírovat soubor",
                    "Načítám data",
                    "Mažu",
                    "Mažu složku",
                    "Nelze zapisovat data do cílového souboru. Nelze kopírovat soubor",
                    "Chcete přepsat již existující soubor",
                    "Otázka",
                    "Odstranit soubor?",
                    "Odstranit vybrané soubory?",
                    "Odstranit složku a její obsah?",
                    "Název:",
                    "Typ:",
                    "Složka",
                    "Soubor",
                    "Velikost:",
                    "Hledám",
                    "Prosím čekejte. Hledám zařízení v dosahu.",
                    "Zařízení",
                    "Chyba",
                    "Musíte zadat název",
                    "Název nesmí obsahovat žadný z následujících znaků:",
                    "Název je již používán",
                    "Zdrojová a cílová složka je totožná. Nelze kopírovat složku",
                    "Nelze vytvořit složku",
                    "Nelze kopírovat soubor",
                    "Nelze odstranit soubor",
                    "Nelze odstranit složku",
                    "Nedostatek místa. Nelze kopírovat soubor",
                    "Nelze se připojit k zařízení. Chyba serveru.",
                    "Nelze se připojit k zařízení.",
                    "Spojení se zařízením bylo ztraceno. Zařízení je nejspíše mimo dosah.",
                    "Složka ve které se prováděla aktuální operace byla smazána. Butede přesunuti do nejbližší složky. Operace byla zrušena.",
                    "Chyba při pokusu hledat zařízení. Zkontrolujte zda máte zapnutý Bluetooth.",
                    "Nelze otevřít složku",
                    "Nelze přejmenovat složku",
                    "Nelze přejmenovat soubor",
                    "Opravdu chcete ukončit aplikaci?",
                    "Ukončuji operaci",
                    "Nelze kopírovat složku. Cílová složka je podsložka zdrojové složky.",
                    "Do seznamu",
                    "Ze seznamu",
                    "Připojit",
                    "Opravdu chcete odstranit zařízení ze seznamu?",
                    "Zařízení s tímto názvem v seznamu již existuje.",
                    "Zdrojový a cílový soubor je totožný. Nelze kopírovat soubor",
                    "Změněno:",
                    "Znovu",
                    "Čas",
                    "Aktualní čas",
                    "Zaokrouhlovat velikost souboru",
                    "Zpět do menu",
                    "Chcete přepsat již existující složku a její obsah?",
                    "Obnovit",
                    "Ne vše",
                    "Nové zařízení"
                };
                // Without this break, control would fall through to the Slovak case and replace
                // the Czech array.
                break;

            // Reached for index 2, which detectLanguageIndex returns when the string contains sk
            // but not ru, whether or not it also contains en or cs.
            case LNG_SLOVAK:
                // Follows the same positional order as the English and Czech arrays.
                strings = new String[] {
                    "OK",
                    "Späť",
                    "Detaily",
                    "Koniec",
                    "Stop",
                    "Nový priečinok",
                    "Odstániť",
                    "Ano",
                    "Nie",
                    "Označit/Odznačit",
                    "Označit všetko/Odznačit všetko",
                    "Premenovať",
                    "Kopírovať",
                    "Ano všetko",
                    "Zrušit",
                    "Presunúť",
                    "Odpojiť",
                    "Nastavenie",
                    "O aplikácii",
                    "Vaše zariadenie nepodporuje Bluetooth v jave. V aplikácii nieje možné pokračovať.",
                    "Vaše zariadenie nepodporuje prístup k lokálnemu súborovému systému. V aplikácii nieje možné pokračovať.",
                    "Autor:",
                    "E-mail:",
                    "Homepage:",
                    "Verzia aplikácie:",
                    "Menu",
                    "Moje zariadenie",
                    "BT zariadenie",
                    "Hledat zariadenie",
                    "Jazyk",
                    "Zobrazenie",
                    "Pripojenie",
                    "Zvolte jazyk",
                    "Štýl tlačítka \"Späť\" v prezeraní súborov",
                    "položka",
                    "tlačítko",
                    "oboje",
                    "Udržiavať spojenie",
                    "Maximálna veľkosť paketu",
                    "Hľadanie ukončené",
                    "Hľadanie ukončené. Nebolo nájdené žiadne zariadenie.",
                    "Prosím čakajte",
                    "Kopírujem",
                    "Kopírujem priečínok",
                    "Spojenie s zariadením bolo stratené. Operácia bola zrušená.",
                    "Presúvam",
                    "Presúvam priečínok",
                    "Nieje možné čítat údaje zo zdrojového súboru. Nieje mozne kopírovat súbor",
                    "Načítám dáta",
                    "Odstraňujem",
                    "Odstraňujem priečinok",
                    "Nieje možné zapisovať údaje do cielového súboru. Nieje možné kopírovať súbor",
                    "Chcete prepísať už existúci súbor",
                    "Otázka",
                    "Odstrániť súbor?",
                    "Odstrániť vybrané súbory?",
                    "Odstrániť priečinok a jeho obsah?",
                    "Názov:",
                    "Typ:",
                    "Priečinok",
                    "Súbor",
                    "Veľkosť:",
                    "Hľadám",
                    "Prosím čakajte. Hľadám zariadenia v dosahu.",
                    "Zariadenie",
                    "Chyba",
                    "Musíte zadať názov",
                    "Názov nesmie obsahovať žiadny z následujúcich znakov:",
                    "Názov je už používaný",
                    "Zdrojový a cielový priečinok sú totožné. Nieje možné kopírovať priečinok",
                    "Nieje možné vytvoriť priečinok",
                    "Nieje možné kopírovať súbor",
                    "Nieje možné odstrániť súbor",
                    "Nieje možné odstrániť priečinok",
                    "Nedostatok miesta. Nieje možné kopírovať súbor",
                    "Nieje možné sa pripojiť k zariadeniu. Chyba serveru.",
                    "Nieje možné sa pripojiť k zariadeniu.",
                    "Spojenie s zariadením bolo stratené. Zariadenie je najskôr mimo dosah.",
                    "Priečinok v ktorom sa uskutočnovala aktuálna operácia bol odstránený. Budete presunutý do nejbližšieho priečinku. Operácia bola zrušená.",
                    "Chyba pri pokuse hľadať zariadenie. Skontrolujte či máte zapnutý Bluetooth.",
                    "Nieje možné otvoriť priečinok",
                    "Nieje možné premenovať priečinok",
                    "Nieje možné premenovať súbor",
                    "Naozaj chcete ukončiť aplikácii?",
                    "Ukončujem operáciu",
                    "Nieje možné kopírovať priečinok. Cielový priečinok je podpriečinok zdrojoveho priečinku.",
                    "Do zoznamu",
                    "Zo zoznamu",
                    "Pripojiť",
                    "Skutočne chcete odstrániť zariadenie zo zoznamu?",
                    "Zariadenie s týmto názvom v zozname už existuje.",
                    "Zdrojový a cielový súbor je totožný. Nieje možné kopírovať súbor",
                    "Zmeněné:",
                    "Opäť",
                    "Čas",
                    "Aktualny čas",
                    "Zaokrúhľovať veľkosť súboru",
                    "Späť do menu",
                    "Chcete prepísať už existúci priečinok a jeho obsah?",
                    "Obnoviť",
                    "Nie všetko",
                    "Nové zariadenie"
                };
                // Without this break, the Slovak array would be overwritten by the Russian one on
                // fall-through.
                break;

            // Index 3 is the last position in the detection table, so any language string
            // containing ru selects this case regardless of other codes in it. For example, en-ru
            // gives 0 first, then 3.
            case LNG_RUSSIAN:
                // Follows the same positional order as the other three arrays.
                strings = new String[] {
                        "OK",
                        "Назад",
                        "Детали",
                        "Выход",
                        "Стоп",
                        "Новая папка",
                        "Удалить",
                        "Да",
                        "Нет",
                        "Выделить/Снять выдел.",
                        "Отметить все/Отменить",
                        "Переименовать",
                        "Копировать",
                        "Да для всех",
                        "Отмена",
                        "Переместить",
                        "Отключить",
                        "Настройки",
                        "О программе",
                        "Ты идиот! У тебя нет блютуса.",
                        "Ващ телефон не имеет доступа к локальной файловой системе.Приложение будет закрыто",
                        "Автор:",
                        "E-mail:",
                        "Дом.стр.:",
                        "Версия:",
                        "Меню",
                        "Мой девайс",
                        "BT устройства",
                        "Поиск",
                        "Язык",
                        "Отображение",
                        "Подключение",
                        "Выберите язык",
                        "Режим кнопки \"Назад\" в файлменеджере",
                        "Пункт меню",
                        "Кнопка",
                        "Оба",
                        "Поддерживать подключение",
                        "Максимальный размер пакета",
                        "Поиск окончен",
                        "Поиск окончен. Устройств не обнаружено.",
                        "Ожидайте",
                        "Копирование",
                        "Копирование папки",
                        "Соединение утеряно. Операция отменена.",
                        "Перемещение",
                        "Перемещение папки",
                        "Не могу прочитать файл. Копирование невозможно",
                        "Загрузка",
                        "Удаление",
                        "Удаление папки",
                        "Не могу записать в файл. Копирование невозможно",
                        "Файл уже существует. Заменить?",
                        "Вопрос",
                        "Удалить файл?",
                        "Удалить выбранные файлы?",
                        "Удалить папки и их содержимое?",
                        "Имя:",
                        "Тип:",
                        "Папка",
                        "Файл",
                        "Размер:",
                        "Поиск",
                        "Подождите, идет поиск устройств.",
                        "Устройства",
                        "Ошибка",
                        "Введите имя!",
                        "В имени нельзя использовать следующие символы:",
                        "Имя уже есть",
                        "Не может копировать папку саму в себя",
                        "Невозможно создать папку",
                        "Невозможно скопировать файл",
                        "Невозможно удалить файл",
                        "Невозможно удалить папку",
                        "Недостаточно места на диске. Невозможно скопировать файл",
                        "Невозможно подключиться к устройству. Ошибка сервера.",
                        "Невозможно подключиться к устройству.",
                        "Соединение утеряно. Устройство недоступно.",
                        "Папка в которой происходила операция удалена. Вы будете перемещены в корневую папку. Операция отменена.",
                        "Не могу найти устройства. Проверьте включен ли Bluetooth.",
                        "Невозможно открыть папку",
                        "Невозможно переименовать папку",
                        "Невозможно переименовать файл",
                        "Выйти?",
                        "Отмена операции",
                        "Не возможно скопировать папку. Целевая папка является подпапкой исходной папки.",
                        "В список",
                        "Из списка",
                        "Подключить",
                        "Удалить устройство из известных?",
                        "В списке уже есть устройство с таким именем.",
                        "Исходный и целевой файл одинаковые. Невозможно скопировать файл",
                        "Изменено:",
                        "Опять",
                        "Время",
                        "Текущее время",
                        "Округлять размер файлов",
                        "Назад в меню",
                        "Переписать существующие папки и их содержимое?",
                        "Обновить",
                        "Нет для всех",
                        "Новое устройство"
                };
                // Ends the last branch; nothing follows it inside the switch.
                break;
        }
        // The returned array is never null and never empty, because each branch assigns a filled
        // literal.
        return strings;
    }

}
