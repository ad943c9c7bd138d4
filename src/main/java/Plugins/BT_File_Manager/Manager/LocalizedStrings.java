package Plugins.BT_File_Manager.Manager;

/**
 * Holds only the static lookup below and no state. Because the class is final, nothing can extend
 * it. The protected modifier on the method therefore grants access only within package
 * Plugins.BT_File_Manager.Manager.
 */
public final class LocalizedStrings {

    // Returns the user interface strings for the given language number. Every array uses the same
    // order of entries, so an index means the same text in each language. Numbers without their own
    // case get the English strings.
    protected static String[] getLocalizedStrings(int selected_language) {
        // The number is matched by exact value, so only 1 through 7 pick a translation; 0,
        // negative numbers and 8 or more all reach the default branch. Every branch returns
        // directly, so no case falls through into the next. A new case must also end in a return,
        // or it would run on and hand back the following language's array. Every path returns a
        // non-null array of 114 entries, so callers never get null or an empty array. Each call
        // builds a fresh array with a new expression, so two calls never share an array object.
        // Changing an element in one result leaves other results and later calls untouched. The
        // elements are string literals, which Java interns, so equal texts from separate calls are
        // the same String instance. Every call allocates another 114-element array, so code that
        // reads many entries should keep the returned array rather than call this once per entry.
        switch(selected_language) {
            // Czech texts, one literal per index in the default branch's order. The trailing
            // comments after some literals, in block or line form, are only glosses and add no
            // entries. The comma after the last literal is allowed by Java and adds no empty
            // element.
            case 1: return new String[] {
/*OK*/            "OK",
/*BACK*/          "Zpět",
/*DETAILS*/       "Detaily",
/*EXIT*/          "Konec",
/*STOP*/          "Stop",
/*NEW_FOLDER*/    "Nová složka",
/*DELETE*/        "Odstranit",
/*YES*/           "Ano",
/*NO*/            "Ne",
/*mark_unmark*/   "Označit/Odznačit",
/*mark_all*/      "Označit vše",
/*RENAME*/        "Přejmenovat",
/*COPY*/          "Kopírovat",
/*yes_all*/       "Ano vše",
/*CANCEL*/        "Zrušit",
/*MOVE*/          "Přesunout",
/*DISCONNECT*/    "Odpojit",
/*SETTINGS*/      "Nastavení",
/*ABOUT*/         "O aplikaci",
/*no_bt_err*/     "Váše zařízení nepodporuje Bluetooth v javě. V aplikaci nelze pokračovat.",
/*no_fc_err*/     "Vaše zařízení nepodporuje přístup k lokálnímu souborovému systému. V aplikaci nelze pokračovat.",
/*author*/        "Autor:",
/*contact*/       "E-mail:",
/*homepage*/      "Homepage:",
/*app_version*/   "Verze aplikace:",
/*MENU_TITLE*/    "Menu",
/*menu_item_0*/   "Moje zařízení",
/*menu_item_1*/   "BT zařízení",
/*menu_item_2*/   "Hledat zařízení",
/*menu_item_3*/   "Jazyk",
/*menu_item_4*/   "Zobrazení",
/*menu_item_5*/   "Připojení",
/*menu_item_6*/   "Odznačit vše",
/*menu_item_7*/   "Styl tlačítka \"ZPĚT\" v prohlížení souborů",
/*properties_title*/"položka",
/*properties_button*/"tlačítko",
/*properties_both*/"obojí",
/*con_label*/     "Udržovat spojení",
/*psize_label*/   "Maximální velikost paketu",
/*finished*/      "Hledání dokončeno",
/*finished2*/     "Hledání dokončeno. Nebylo nalezeno žádné zařízení.",
/*wait*/          "Prosím čekejte",
/*copying*/       "Kopíruji",
/*copying_dt*/    "Kopíruji složku",
/*copy_conl*/     "Spojení se zařízením bylo přerušeno. Operace byla zrušena.",
/*moving*/        "Přesouvám",
/*moving_dt*/     "Přesouvám složku",
/*copy_csourcel*/ "Nelze číst data ze zdrojového souboru. Nelze kopírovat soubor",
/*loading_data*/  "Načítám data",
/*deleting*/      "Mažu",
/*deleting_dt*/   "Mažu složku",
/*copy_ctargetl*/ "Nelze zapisovat data do cílového souboru. Nelze kopírovat soubor",
/*rw_question*/   "Chcete přepsat již existující soubor", // Do you want to re-write existing file
/*deleting_q*/    "Otázka", // deleting question (Question)
/*deleting_qt*/   "Odstranit soubor?", // text of deleting question (Delete this file?)
/*deleting_qt_2*/ "Odstranit vybrané soubory?", // text of erasing marked directories and/or files, "_2" means that it is asking over more than one object (Delete selected files?)
/*deleting_qt_3*/ "Odstranit složku a její obsah?", // "_3" means that it is asking over exactly one one directory, but this directory contains something (Delete directory and its contents?)
/*fp_name*/       "Název:", /*Name:*/
/*fp_type*/       "Typ:", /*Type:*/
/*fp_folder*/     "Složka", /*Folder*/
/*fp_file*/       "Soubor", /*File*/
/*fp_size*/       "Velikost:", /*Size:*/
/*searching*/     "Hledám", /*Searching*/
/*searching_2*/   "Prosím čekejte. Hledám zařízení v dosahu.", /*Please wait. Searching devices in the range.*/
/*searching_3*/   "Zařízení", /*Devices*/
/*err*/           "Chyba",  /*Error*/
/*copy_no_name*/  "Musíte zadat název",  /*You have to enter name*/
/*copy_inv_name*/ "Název nesmí obsahovat žadný z následujících znaků:", /*Name cannot contain any of these symbols:*/
/*name_used*/     "Název je již používán", /*Name already in use*/
/*copy_id_fol*/   "Zdrojová a cílová složka je totožná. Nelze kopírovat složku", /*Source folder and target folder is identic. Cannot copy folder*/
/*create_folder_err*/ "Nelze vytvořit složku", /*Cannot create folder*/
/*kbps*/          "kB/s", /*kB/s*/
/*del_file_err*/  "Nelze odstranit soubor", /*Cannot delete file*/
/*del_folder_err*/"Nelze odstranit složku", /*Cannot delete folder*/
/*space_err*/     "Nedostatek místa. Nelze kopírovat soubor", /*Not enough space. Cannot copy file*/
/*server_err*/    "Nelze se připojit k zařízení. Chyba serveru.", /*Cannot connect to device. Server error.*/
/*connect_err*/   "Nelze se připojit k zařízení.", /*Cannot connect to device.*/
/*unattended_err*/"Spojení se zařízením bylo ztraceno. Zařízení je nejspíše mimo dosah.", /*Connnection was lost. Device is most probably out of range*/
/*deleting_err*/  "Složka ve které se prováděla aktuální operace byla smazána. Butede přesunuti do nejbližší složky. Operace byla zrušena.", /*Folder where actual operation had proceed was deleted. You are going to be moved to the nearest folder. Operation was canceled.*/
/*dis_err*/       "Chyba při pokusu hledat zařízení. Zkontrolujte zda máte zapnutý Bluetooth.", /*Cannot find devices. Check if your Bluetooth is active.*/
/*open_dir_err*/  "Nelze otevřít složku", /*Cannot open folder*/
/*ren_dir_err*/   "Nelze přejmenovat složku", /*Cannot rename folder*/
/*ren_file_err*/  "Nelze přejmenovat soubor", /*Cannot rename file*/
/*really_exit*/   "Opravdu chcete ukončit aplikaci?", /*Do you really want to exit application?*/
/*aborting*/      "Ukončuji operaci", /*Aborting operation*/
/*new_pasteds_err*/"Nelze kopírovat složku. Cílová složka je podsložka zdrojové složky.", /*Cannot copy folder. Target folder is subfolder of source folder.*/
/*add_to_list*/   "Do seznamu", /*To the list*/
/*del_from_list*/ "Ze seznamu", /*From the list*/
/*connect*/       "Připojit", /*Connect*/
/*device_del*/    "Opravdu chcete odstranit zařízení ze seznamu?", /*Do you really want to delete device from the list?*/
/*device_err*/    "Zařízení s tímto názvem v seznamu již existuje.", /*In the list device with this name already exists*/
/*copy_id_file*/  "Zdrojový a cílový soubor je totožný. Nelze kopírovat soubor", /*Source file and target file is identic. Cannot copy file*/
/*copy_modif*/    "Změněno:", //Modified:
/*retry*/         "Znovu", //Again
/*time*/          "Čas", //time
/*paste*/         "Vložit", //paste
/*round_size*/    "Zaokrouhlovat velikost souboru", //Round file size
/*back_to_menu*/  "Zpět do menu", //Back to menu
/*rwf_question*/  "Chcete přepsat již existující složku a její obsah?", //Do you want to re-write existing folder and its contents?
/*refresh*/       "Obnovit", //Refresh
/*no_all*/        "Ne vše", //No all
/*new_device*/    "Nové zařízení", //New device
/*remaining*/     "Zbývá:", //Remaining:
/*progspeed*/     "Rychlost:", //Speed:
/*fsize_units*/   "B kB MB GB", //B kB MB GB
/*icons_error*/   "Chyba v souboru icons.ini",//Error in file icons.ini
/*file_not_found*/"Nelze najít soubor",//Cannot find file
/*copy_to*/       "Kopírovat do",   // copy to (destination)
/*move_to*/       "Přesunout do",   // move to (destination)
/*no_share_err*/  "Nelze se připojit k zařízení. Zařízení nepodporuje sdílení souborů.", // Unable to connect to the device. Device doesn't support file sharing.
/*location*/      "Umístění:",        // Location:
/*addres*/        "Adresa:",        // Address:
/*received*/      "Přijato:",       // Received:
/*sent*/          "Odesláno:",      // Sent:
            };
            // Slovak texts with the same 114 positions as the default branch. The trailing
            // glosses, like the leading names, are comments and never shift an index.
            case 2: return new String[] {
/*OK*/            "OK",
/*BACK*/          "Späť",
/*DETAILS*/       "Detaily",
/*EXIT*/          "Koniec",
/*STOP*/          "Stop",
/*NEW_FOLDER*/    "Nový priečinok",
/*DELETE*/        "Odstániť",
/*YES*/           "Ano",
/*NO*/            "Nie",
/*mark_unmark*/   "Označit/Odznačit",
/*mark_all*/      "Označit všetko",
/*RENAME*/        "Premenovať",
/*COPY*/          "Kopírovať",
/*yes_all*/       "Ano všetko",
/*CANCEL*/        "Zrušit",
/*MOVE*/          "Presunúť",
/*DISCONNECT*/    "Odpojiť",
/*SETTINGS*/      "Nastavenie",
/*ABOUT*/         "O aplikácii",
/*no_bt_err*/     "Vaše zariadenie nepodporuje Bluetooth v jave. V aplikácii nieje možné pokračovať.",
/*no_fc_err*/     "Vaše zariadenie nepodporuje prístup k lokálnemu súborovému systému. V aplikácii nieje možné pokračovať.",
/*author*/        "Autor:",
/*contact*/       "E-mail:",
/*homepage*/      "Homepage:",
/*app_version*/   "Verzia aplikácie:",
/*MENU_TITLE*/    "Menu",
/*menu_item_0*/   "Moje zariadenie",
/*menu_item_1*/   "BT zariadenie",
/*menu_item_2*/   "Hledat zariadenie",
/*menu_item_3*/   "Jazyk",
/*menu_item_4*/   "Zobrazenie",
/*menu_item_5*/   "Pripojenie",
/*menu_item_6*/   "Odznačit všetko",
/*menu_item_7*/   "Štýl tlačítka \"Späť\" v prezeraní súborov",
/*properties_title*/"položka",
/*properties_button*/"tlačítko",
/*properties_both*/"oboje",
/*con_label*/     "Udržiavať spojenie",
/*psize_label*/   "Maximálna veľkosť paketu",
/*finished*/      "Hľadanie ukončené",
/*finished2*/     "Hľadanie ukončené. Nebolo nájdené žiadne zariadenie.",
/*wait*/          "Prosím čakajte",
/*copying*/       "Kopírujem",
/*copying_dt*/    "Kopírujem priečínok",
/*copy_conl*/     "Spojenie s zariadením bolo stratené. Operácia bola zrušená.",
/*moving*/        "Presúvam",
/*moving_dt*/     "Presúvam priečínok",
/*copy_csourcel*/ "Nieje možné čítat údaje zo zdrojového súboru. Nieje mozne kopírovat súbor",
/*loading_data*/  "Načítám dáta",
/*deleting*/      "Odstraňujem",
/*deleting_dt*/   "Odstraňujem priečinok",
/*copy_ctargetl*/ "Nieje možné zapisovať údaje do cielového súboru. Nieje možné kopírovať súbor",
/*rw_question*/   "Chcete prepísať už existúci súbor", // Do you want to re-write existing file
/*deleting_q*/    "Otázka", // deleting question
/*deleting_qt*/   "Odstrániť súbor?", // text of deleting question
/*deleting_qt_2*/ "Odstrániť vybrané súbory?", // text of erasing marked directories and/or files, "_2" means that it is asking over more than one object
/*deleting_qt_3*/ "Odstrániť priečinok a jeho obsah?", // "_3" means that it is asking over exactly one one directory, but this directory contains something
/*fp_name*/       "Názov:", /*Name:*/
/*fp_type*/       "Typ:", /*Type:*/
/*fp_folder*/     "Priečinok", /*Folder*/
/*fp_file*/       "Súbor", /*File*/
/*fp_size*/       "Veľkosť:", /*Size:*/
/*searching*/     "Hľadám", /*Searching*/
/*searching_2*/   "Prosím čakajte. Hľadám zariadenia v dosahu.", /*Please wait. Searching devices in the range.*/
/*searching_3*/   "Zariadenie", /*Devices*/
/*err*/           "Chyba",  /*Error*/
/*copy_no_name*/  "Musíte zadať názov",  /*You have to enter name*/
/*copy_inv_name*/ "Názov nesmie obsahovať žiadny z následujúcich znakov:", /*Name cannot contain any of these symbols:*/
/*name_used*/     "Názov je už používaný", /*Name already in use*/
/*copy_id_fol*/   "Zdrojový a cielový priečinok sú totožné. Nieje možné kopírovať priečinok", /*Source folder and target folder is identic. Cannot copy folder*/
/*create_folder_err*/ "Nieje možné vytvoriť priečinok", /*Cannot create folder*/
/*kbps*/          "kB/s", /*kB/s*/
/*del_file_err*/  "Nieje možné odstrániť súbor", /*Cannot delete file*/
/*del_folder_err*/"Nieje možné odstrániť priečinok", /*Cannot delete folder*/
/*space_err*/     "Nedostatok miesta. Nieje možné kopírovať súbor", /*Not enough space. Cannot copy file*/
/*server_err*/    "Nieje možné sa pripojiť k zariadeniu. Chyba serveru.", /*Cannot connect to device. Server error.*/
/*connect_err*/   "Nieje možné sa pripojiť k zariadeniu.", /*Cannot connect to device.*/
/*unattended_err*/"Spojenie s zariadením bolo stratené. Zariadenie je najskôr mimo dosah.", /*Connnection was lost. Device is most probably out of range*/
/*deleting_err*/  "Priečinok v ktorom sa uskutočnovala aktuálna operácia bol odstránený. Budete presunutý do nejbližšeho priečinku. Operácia bola zrušená.", /*Folder where actual operation had proceed was deleted. You are going to be moved to the nearest folder. Operation was canceled.*/
/*dis_err*/       "Chyba pri pokuse hľadať zariadenie. Skontrolujte či máte zapnutý Bluetooth.", /*Cannot find devices. Check if your Bluetooth is active.*/
/*open_dir_err*/  "Nieje možné otvoriť priečinok", /*Cannot open folder*/
/*ren_dir_err*/   "Nieje možné premenovať priečinok", /*Cannot rename folder*/
/*ren_file_err*/  "Nieje možné premenovať súbor", /*Cannot rename file*/
/*really_exit*/   "Naozaj chcete ukončiť aplikácii?", /*Do you really want to exit application?*/
/*aborting*/      "Ukončujem operáciu", /*Aborting operation*/
/*new_pasteds_err*/"Nieje možné kopírovať priečinok. Cielový priečinok je podpriečinok zdrojoveho priečinku.", /*Cannot copy folder. Target folder is subfolder of source folder.*/
/*add_to_list*/   "Do zoznamu", /*To the list*/
/*del_from_list*/ "Zo zoznamu", /*From the list*/
/*connect*/       "Pripojiť", /*Connect*/
/*device_del*/    "Skutočne chcete odstrániť zariadenie zo zoznamu?", /*Do you really want to delete device from the list?*/
/*device_err*/    "Zariadenie s týmto názvom v zozname už existuje.", /*In the list device with this name already exists*/
/*copy_id_file*/  "Zdrojový a cielový súbor je totožný. Nieje možné kopírovať súbor", /*Source file and target file is identic. Cannot copy file*/
/*copy_modif*/    "Zmeněné:", //Modified:
/*retry*/         "Opäť", //Again
/*time*/          "Čas", //time
/*paste*/         "Vložiť", //paste
/*round_size*/    "Zaokrúhľovať veľkosť súboru", //Round file size
/*back_to_menu*/  "Späť do menu", //Back to menu
/*rwf_question*/  "Chcete prepísať už existúci priečinok a jeho obsah?", //Do you want to re-write existing folder and its contents?
/*refresh*/       "Obnoviť", //Refresh
/*no_all*/        "Nie všetko", //No all
/*new_device*/    "Nové zariadenie", //New device
/*remaining*/     "Zostáva:", //Remaining:
/*progspeed*/     "Rýchlosť:", //Speed:
/*fsize_units*/   "B kB MB GB", //B kB MB GB
/*icons_error*/   "Chyba v súboru icons.ini",//Error in file icons.ini
/*file_not_found*/"Nieje možné naíst súbor",//Cannot find file
/*copy_to*/       "Kopírovať do",   // copy to (destination)
/*move_to*/       "Presunúť do",   // move to (destination)
/*no_share_err*/  "Nemožno sa pripojiť k zariadeniu. Zariadenie nepodporuje zdielanie súborov.", // Unable to connect to the device. Device doesn't support file sharing.
/*location*/      "Umiestnenie:",        // Location:
/*addres*/        "Adresa:",        // Address:
/*received*/      "Prijaté:",       // Received:
/*sent*/          "Odoslané:",      // Sent:
            };
            // Russian texts in Cyrillic with the same 114 positions. The unit list at index 104 is
            // written in Latin letters here, as in every other branch.
            case 3: return new String[] {
/*OK*/            "OK",
/*BACK*/          "Назад",
/*DETAILS*/       "Детали",
/*EXIT*/          "Выход",
/*STOP*/          "Стоп",
/*NEW_FOLDER*/    "Новая папка",
/*DELETE*/        "Удалить",
/*YES*/           "Да",
/*NO*/            "Нет",
/*mark_unmark*/   "Выделить/Снять выдел.",
/*mark_all*/      "Отметить все",
/*RENAME*/        "Переименовать",
/*COPY*/          "Копировать",
/*yes_all*/       "Да для всех",
/*CANCEL*/        "Отмена",
/*MOVE*/          "Переместить",
/*DISCONNECT*/    "Отключить",
/*SETTINGS*/      "Настройки",
/*ABOUT*/         "О программе",
/*no_bt_err*/     "Ты идиот! У тебя нет блютуса.",
/*no_fc_err*/     "Ващ телефон не имеет доступа к локальной файловой системе.Приложение будет закрыто",
/*author*/        "Автор:",
/*contact*/       "E-mail:",
/*homepage*/      "Дом.стр.:",
/*app_version*/   "Версия:",
/*MENU_TITLE*/    "Меню",
/*menu_item_0*/   "Мой девайс",
/*menu_item_1*/   "BT устройства",
/*menu_item_2*/   "Поиск",
/*menu_item_3*/   "Язык",
/*menu_item_4*/   "Отображение",
/*menu_item_5*/   "Подключение",
/*menu_item_6*/   "Отменить все",
/*menu_item_7*/   "Режим кнопки \"Назад\" в файлменеджере",
/*properties_title*/"Пункт меню",
/*properties_button*/"Кнопка",
/*properties_both*/"Оба",
/*con_label*/     "Поддерживать подключение",
/*psize_label*/   "Максимальный размер пакета",
/*finished*/      "Поиск окончен",
/*finished2*/     "Поиск окончен. Устройств не обнаружено.",
/*wait*/          "Ожидайте",
/*copying*/       "Копирование",
/*copying_dt*/    "Копирование папки",
/*copy_conl*/     "Соединение утеряно. Операция отменена.",
/*moving*/        "Перемещение",
/*moving_dt*/     "Перемещение папки",
/*copy_csourcel*/ "Не могу прочитать файл. Копирование невозможно",
/*loading_data*/  "Загрузка",
/*deleting*/      "Удаление",
/*deleting_dt*/   "Удаление папки",
/*copy_ctargetl*/ "Не могу записать в файл. Копирование невозможно",
/*rw_question*/   "Файл уже существует. Заменить?", // Do you want to re-write existing file
/*deleting_q*/    "Вопрос", // deleting question (Question)
/*deleting_qt*/   "Удалить файл?", // text of deleting question (Delete this file?)
/*deleting_qt_2*/ "Удалить выбранные файлы?", // text of erasing marked directories and/or files, "_2" means that it is asking over more than one object (Delete selected files?)
/*deleting_qt_3*/ "Удалить папки и их содержимое?", // "_3" means that it is asking over exactly one one directory, but this directory contains something (Delete directory and its contents?)
/*fp_name*/       "Имя:", /*Name:*/
/*fp_type*/       "Тип:", /*Type:*/
/*fp_folder*/     "Папка", /*Folder*/
/*fp_file*/       "Файл", /*File*/
/*fp_size*/       "Размер:", /*Size:*/
/*searching*/     "Поиск", /*Searching*/
/*searching_2*/   "Подождите, идет поиск устройств.", /*Please wait. Searching devices in the range.*/
/*searching_3*/   "Устройства", /*Devices*/
/*err*/           "Ошибка",  /*Error*/
/*copy_no_name*/  "Введите имя!",  /*You have to enter name*/
/*copy_inv_name*/ "В имени нельзя использовать следующие символы:", /*Name cannot contain any of these symbols:*/
/*name_used*/     "Имя уже есть", /*Name already in use*/
/*copy_id_fol*/   "Не может копировать папку саму в себя", /*Source folder and target folder is identic. Cannot copy folder*/
/*create_folder_err*/ "Невозможно создать папку", /*Cannot create folder*/
/*kbps*/          "кБ/с", /*kB/s*/
/*del_file_err*/  "Невозможно удалить файл", /*Cannot delete file*/
/*del_folder_err*/"Невозможно удалить папку", /*Cannot delete folder*/
/*space_err*/     "Недостаточно места на диске. Невозможно скопировать файл", /*Not enough space. Cannot copy file*/
/*server_err*/    "Невозможно подключиться к устройству. Ошибка сервера.", /*Cannot connect to device. Server error.*/
/*connect_err*/   "Невозможно подключиться к устройству.", /*Cannot connect to device.*/
/*unattended_err*/"Соединение утеряно. Устройство недоступно.", /*Connnection was lost. Device is most probably out of range*/
/*deleting_err*/  "Папка в которой происходила операция удалена. Вы будете перемещены в корневую папку. Операция отменена.", /*Folder where actual operation had proceed was deleted. You are going to be moved to the nearest folder. Operation was canceled.*/
/*dis_err*/       "Не могу найти устройства. Проверьте включен ли Bluetooth.", /*Cannot find devices. Check if your Bluetooth is active.*/
/*open_dir_err*/  "Невозможно открыть папку", /*Cannot open folder*/
/*ren_dir_err*/   "Невозможно переименовать папку", /*Cannot rename folder*/
/*ren_file_err*/  "Невозможно переименовать файл", /*Cannot rename file*/
/*really_exit*/   "Выйти?", /*Do you really want to exit application?*/
/*aborting*/      "Отмена операции", /*Aborting operation*/
/*new_pasteds_err*/"Не возможно скопировать папку. Целевая папка является подпапкой исходной папки.", /*Cannot copy folder. Target folder is subfolder of source folder.*/
/*add_to_list*/   "В список", /*To the list*/
/*del_from_list*/ "Из списка", /*From the list*/
/*connect*/       "Подключить", /*Connect*/
/*device_del*/    "Удалить устройство из известных?", /*Do you really want to delete device from the index?*/
/*device_err*/    "В списке уже есть устройство с таким именем.", /*In the list device with this name already exists*/
/*copy_id_file*/  "Исходный и целевой файл одинаковые. Невозможно скопировать файл", /*Source file and target file is identic. Cannot copy file*/
/*copy_modif*/    "Изменено:", //Modified:
/*retry*/         "Опять", //Again
/*time*/          "Время", //time
/*paste*/         "Вставить", //paste
/*round_size*/    "Округлять размер файлов", //Round file size
/*back_to_menu*/  "Назад в меню", //Back to menu
/*rwf_question*/  "Переписать существующие папки и их содержимое?", //Do you want to re-write existing folder and its contents?
/*refresh*/       "Обновить", //Refresh
/*no_all*/        "Нет для всех", //No all
/*new_device*/    "Новое устройство", //New device
/*remaining*/     "Время:", //Remaining:
/*progspeed*/     "Скорость:", //Speed:
/*fsize_units*/   "B kB MB GB", //B kB MB GB
/*icons_error*/   "Ошибка в файле icons.ini",//Error in file icons.ini
/*file_not_found*/"Не могу найти файл",//Cannot find file
/*copy_to*/       "Копировать в",   // copy to (destination)
/*move_to*/       "Переместить в",   // move to (destination)
/*no_share_err*/  "Подключение невозможно. Устройство не поддерживает обмен файлами.", // Unable to connect to the device. Device doesn't support file sharing.
/*location*/      "Местонахождение:",        // Location:
/*addres*/        "Адрес:",        // Address:
/*received*/      "Получено:",       // Received:
/*sent*/          "Отправлено:",      // Sent:
            };
            // German texts with the same 114 positions. Position alone ties each literal to its
            // meaning, so reordering lines here changes what the user sees for that index in
            // German only.
            case 4: return new String[] {
/*OK*/            "OK",
/*BACK*/          "Zurück",
/*DETAILS*/       "Einzelheiten",
/*EXIT*/          "Beenden",
/*STOP*/          "Stop",
/*NEW_FOLDER*/    "Neuer Ordner",
/*DELETE*/        "Löschen",
/*YES*/           "Ja",
/*NO*/            "Nein",
/*mark_unmark*/   "Markieren/nicht Markieren",
/*mark_all*/      "Markiere alles",
/*RENAME*/        "Umbenennen",
/*COPY*/          "Kopieren",
/*yes_all*/       "Ja alles",
/*CANCEL*/        "Abbruch",
/*MOVE*/          "Verschieben",
/*DISCONNECT*/    "Nicht verbunden",
/*SETTINGS*/      "Einstellungen",
/*ABOUT*/         "Über",
/*no_bt_err*/     "Dein Gerät unterstützt kein Bluetooth in Java. Das Programm kann nicht fortgesetzt werden.",
/*no_fc_err*/     "Dein Gerät unterstützt keinen zugriff auf das Dateisystem. Das Programm kann nicht fortgesetzt werden.",
/*author*/        "Autor:",
/*contact*/       "E-mail:",
/*homepage*/      "Homepage:",
/*app_version*/   "Programm Version:",
/*MENU_TITLE*/    "Menü",
/*menu_item_0*/   "Mein Gerät",
/*menu_item_1*/   "BT Geräte",
/*menu_item_2*/   "Suche Geräte",
/*menu_item_3*/   "Sprache",
/*menu_item_4*/   "Bildschirm",
/*menu_item_5*/   "Verbindung",
/*menu_item_6*/   "Alle Markierungen zurück",
/*menu_item_7*/   "Anwendung der Taste \"Zurück\" der Navigationsleiste",
/*properties_title*/"Element",
/*properties_button*/"Taste",
/*properties_both*/"Beide",
/*con_label*/     "Halte Verbindung",
/*psize_label*/   "Maximale Paket größe",
/*finished*/      "Suche beendet",
/*finished2*/     "Suche beendet. Kein Gerät gefunden.",
/*wait*/          "Bitte warten",
/*copying*/       "Kopiere",
/*copying_dt*/    "Kopiere Ordner",
/*copy_conl*/     "Verbindung wurde getrennt. Vorgang wurde abgebrochen.",
/*moving*/        "Verschiebe",
/*moving_dt*/     "Verschiebe Ordner",
/*copy_csourcel*/ "Die Datei kann nicht kopiert warden, weil die Quelldatei nicht gelesen warden kann",
/*loading_data*/  "Lade Daten",
/*deleting*/      "Lösche",
/*deleting_dt*/   "Lösche Ordner",
/*copy_ctargetl*/ "Kann Daten nicht zur Zieldatei schreiben. Kann Datei nicht kopieren",
/*rw_question*/   "Möchtest du die vorhandene Datei überschreiben", // Do you want to re-write existing file
/*deleting_q*/    "Frage", // deleting question
/*deleting_qt*/   "Dateien löschen?", // text of deleting question
/*deleting_qt_2*/ "Ausgewählte Dateien löschen?", // text of erasing marked directories and/or files, "_2" means that it is asking over more than one object
/*deleting_qt_3*/ "Ordner und deren Inhalt löschen?", // "_3" means that it is asking over exactly one one directory, but this directory contains something
/*fp_name*/       "Name:", /*Name:*/
/*fp_type*/       "Typ:", /*Type:*/
/*fp_folder*/     "Ordner", /*Folder*/
/*fp_file*/       "Datei", /*File*/
/*fp_size*/       "Größe:", /*Size:*/
/*searching*/     "Suche", /*Searching*/
/*searching_2*/   "Bitte warten. Suche Geräte in der Reichweite.", /*Please wait. Searching devices in the range.*/
/*searching_3*/   "Geräte", /*Devices*/
/*err*/           "Fehler",  /*Error*/
/*copy_no_name*/  "Du mußt einen Namen eingeben",  /*You have to enter name*/
/*copy_inv_name*/ "Der Name darf keins von diesen Symbolen enthalten:", /*Name cannot contain any of these symbols:*/
/*name_used*/     "Der Name wird bereits verwendet", /*Name already in use*/
/*copy_id_fol*/   "Der Quellordner und Zielordner sind identisch. Kann Ordner nicht kopieren", /*Source folder and target folder is identic. Cannot copy folder*/
/*create_folder_err*/ "Kann keinen Ordner erstellen", /*Cannot create folder*/
/*kbps*/          "kB/s", /*kB/s*/
/*del_file_err*/  "Datei kann nicht gelöscht werden", /*Cannot delete file*/
/*del_folder_err*/"Ordner kann nicht gelöscht werden", /*Cannot delete folder*/
/*space_err*/     "Die Datei kann nicht kopiert werden, weil zu wenig Speicher verfügbar ist", /*Not enough space. Cannot copy file*/
/*server_err*/    "Kann nicht zum Gerät verbinden. Server-Fehler.", /*Cannot connect to device. Server error.*/
/*connect_err*/   "Kann nicht zum Gerät verbinden.", /*Cannot connect to device.*/
/*unattended_err*/"Verbindung verloren. Das Gerät ist wahrscheinlich ausser Reichweite", /*Connnection was lost. Device is most probably out of range*/
/*deleting_err*/  "Der Ordner wird verwendet. Bitte wähle andern. Der Vorgang wurde abgebrochen.", /*Folder where actual operation had proceed was deleted. You are going to be moved to the nearest folder. Operation was canceled.*/
/*dis_err*/       "Kann keine Geräte finden. Prüfe ob Bluetooth eingeschalten ist.", /*Cannot find devices. Check if your Bluetooth is active.*/
/*open_dir_err*/  "Kann Ordner nicht öffnen", /*Cannot open folder*/
/*ren_dir_err*/   "Kann Ordner nicht umbenennen", /*Cannot rename folder*/
/*ren_file_err*/  "Kann Datei nicht umbenennen", /*Cannot rename file*/
/*really_exit*/   "Möchtest du wirklich das Programm verlassen?", /*Do you really want to exit application?*/
/*aborting*/      "Vorgang abgebrochen", /*Aborting operation*/
/*new_pasteds_err*/"Kann Ordner nicht kopieren. Da Zielordner ein Unterordner vom Quellordner ist.", /*Cannot copy folder. Target folder is subfolder of source folder.*/
/*add_to_list*/   "Zur Liste", /*To the list*/
/*del_from_list*/ "Von der Liste", /*From the list*/
/*connect*/       "Verbunden", /*Connect*/
/*device_del*/    "Möchtest du wirklich das Gerät aus der Liste löschen?", /*Do you really want to delete device from the list?*/
/*device_err*/    "Der Name wird bereits in der Liste verwendet.", /*In the list device with this name already exists*/
/*copy_id_file*/  "Die Datei kann nicht kopiert werden, da Quelldatei und Zieldatei identisch sind", /*Source file and target file is identic. Cannot copy file*/
/*copy_modif*/    "Geändert:", //Modified:
/*retry*/         "Auch", //Again
/*time*/          "Zeit", //time
/*paste*/         "Einfügen", //paste
/*round_size*/    "Dateigröße", //Round file size
/*back_to_menu*/  "Zurück zum Menü", //Back to menu
/*rwf_question*/  "Möchtest du wirklich den vorhandenen Ordner und seinen inhalt überschreiben?", //Do you want to re-write existing folder and its contents?
/*refresh*/       "Aktualisieren", //Refresh
/*no_all*/        "Nicht alle", //No all
/*new_device*/    "Neues Gerät", //New device
/*remaining*/     "Verbleibende:", //Remaining:
/*progspeed*/     "Geschwindigkeit:", //Speed:
/*fsize_units*/   "B kB MB GB", //B kB MB GB
/*icons_error*/   "Fehler in Datei-icons.ini",//Error in file icons.ini
/*file_not_found*/"Datei kann nicht gefunden werden",//Cannot find file
/*copy_to*/       "Kopieren nach",   // copy to (destination)
/*move_to*/       "Verschieben nach",   // move to (destination)
/*no_share_err*/  "Nicht in der Lage, zu dem Gerät zu verbinden. Das Gerät unterstützt kein File-Sharing.", // Unable to connect to the device. Device doesn't support file sharing.
/*location*/      "Ort:",        // Location:
/*addres*/        "Adresse:",        // Address:
/*received*/      "Empfangen:",       // Received:
/*sent*/          "Gesendet:",      // Sent:
            };
            // Polish texts with the same 114 positions. Changing a literal here affects only
            // language number 5. The other arrays hold their own literals, even where a text reads
            // the same.
            case 5: return new String[] {
/*OK*/            "OK",
/*BACK*/          "Wróć",
/*DETAILS*/       "Szczegóły",
/*EXIT*/          "Wyjź",
/*STOP*/          "Stop",
/*NEW_FOLDER*/    "Nowy folder",
/*DELETE*/        "Usuń",
/*YES*/           "Tak",
/*NO*/            "Nie",
/*mark_unmark*/   "Zaznacz/Odznacz",
/*mark_all*/      "Zaznacz wszystkie",
/*RENAME*/        "Zmień nazwe",
/*COPY*/          "Kopiuj",
/*yes_all*/       "Tak dla wszystkich",
/*CANCEL*/        "Anuluj",
/*MOVE*/          "Przenieś",
/*DISCONNECT*/    "Rozłącz",
/*SETTINGS*/      "Opcje",
/*ABOUT*/         "O programie",
/*no_bt_err*/     "Twój telefon nie obsługuje bluetooth w java.",
/*no_fc_err*/     "Brak dostępu do plików.",
/*author*/        "Autor:",
/*contact*/       "E-mail:",
/*homepage*/      "Strona domowa:",
/*app_version*/   "Wersja:",
/*MENU_TITLE*/    "Menu",
/*menu_item_0*/   "Mój telefon",
/*menu_item_1*/   "BT telefon",
/*menu_item_2*/   "Szukaj urządzeń",
/*menu_item_3*/   "Język",
/*menu_item_4*/   "Wyświetlacz",
/*menu_item_5*/   "Połączenie",
/*menu_item_6*/   "Odznacz wszystkie",
/*menu_item_7*/   "Mode of button \"BACK\" in the browsing files",
/*properties_title*/"Zawartość",
/*properties_button*/"Button",
/*properties_both*/"Obydwa",
/*con_label*/     "Podtrzymuj połączenie",
/*psize_label*/   "Max rozmiar pakietu",
/*finished*/      "Szukanie zakonczone",
/*finished2*/     "Szukanie zakonczone. Nic nie znaleziono.",
/*wait*/          "Proszę czekać",
/*copying*/       "Kopiowanie",
/*copying_dt*/    "Kopiowanie folderu",
/*copy_conl*/     "Utracono połączenie. Operacja anulowana.",
/*moving*/        "Przenoszenie",
/*moving_dt*/     "Przenoszenie folderu",
/*copy_csourcel*/ "Nie można odczytać pliku ze źródła. Nie można skopiować pliku",
/*loading_data*/  "Ładowanie danych",
/*deleting*/      "Usuwanie",
/*deleting_dt*/   "Usuwanie folderu",
/*copy_ctargetl*/ "Nie można zapisać pliku. Nie można skopiować pliku",
/*rw_question*/   "Nadpisać istniejący plik? ", // Do you want to re-write existing file
/*deleting_q*/    "Pytanie", // deleting question
/*deleting_qt*/   "Usunąć plik?", // text of deleting question
/*deleting_qt_2*/ "Usunąć wybrane pliki?", // text of erasing marked directories and/or files, "_2" means that it is asking over more than one object
/*deleting_qt_3*/ "Usunąć foldery i zawartość?", // "_3" means that it is asking over exactly one one directory, but this directory contains something
/*fp_name*/       "Nazwa:", /*Name:*/
/*fp_type*/       "Typ:", /*Type:*/
/*fp_folder*/     "Folder", /*Folder*/
/*fp_file*/       "Plik", /*File*/
/*fp_size*/       "Rozmiar:", /*Size:*/
/*searching*/     "Szukanie", /*Searching*/
/*searching_2*/   "Proszę czekć. Szukanie urządzeń w pobliżu.", /*Please wait. Searching devices in the range.*/
/*searching_3*/   "Urządzenia", /*Devices*/
/*err*/           "Error",  /*Error*/
/*copy_no_name*/  "Proszę wpisać nazwę",  /*You have to enter name*/
/*copy_inv_name*/ "Nazwa nie może zawierać żadnego z poniższych symboli:", /*Name cannot contain any of these symbols:*/
/*name_used*/     "Nazwa w użyciu", /*Name already in use*/
/*copy_id_fol*/   "Folder źródłowy i docelowy są identyczne. Nie można skopiować folderu", /*Source folder and target folder is identic. Cannot copy folder*/
/*create_folder_err*/ "Nie można stworzyć folderu", /*Cannot create folder*/
/*kbps*/          "kB/s", /*kB/s*/
/*del_file_err*/  "Nie można usunąć pliku", /*Cannot delete file*/
/*del_folder_err*/"Nie można usunąć folderu", /*Cannot delete folder*/
/*space_err*/     "Brak wolnego miejsca. Nie można skopiować pliku.", /*Not enough space. Cannot copy file*/
/*server_err*/    "Nie można połączyć z urządzeniem. Server error.", /*Cannot connect to device. Server error.*/
/*connect_err*/   "Nie można połączyć z urządzeniem.", /*Cannot connect to device.*/
/*unattended_err*/"Połączenie zerwane. Urządzenie najprawdopodobniej jest pozna zasięgiem", /*Connnection was lost. Device is most probably out of range*/
/*deleting_err*/  "Folder na którym wykonywano operacje został usunięty. Zostaniesz przeniesiony do najbliższego folderu. Operacja anulowana.", /*Folder where actual operation had proceed was deleted. You are going to be moved to the nearest folder. Operation was canceled.*/
/*dis_err*/       "Nie można znaleźć urządzeń. Sprawdź czy bluetooth jest włączony.", /*Cannot find devices. Check if your Bluetooth is active.*/
/*open_dir_err*/  "Nie można otworzyć folderu", /*Cannot open folder*/
/*ren_dir_err*/   "Nie można zmienić nazwy folderu", /*Cannot rename folder*/
/*ren_file_err*/  "Nie można zmienić nazwy pliku", /*Cannot rename file*/
/*really_exit*/   "Czy chcesz wyjść?", /*Do you really want to exit application?*/
/*aborting*/      "Operacja anulowana", /*Aborting operation*/
/*new_pasteds_err*/"Nie można skopiować folderu. Docelowy folder jest wewnątrz źródłowego folderu.", /*Cannot copy folder. Target folder is subfolder of source folder.*/
/*add_to_list*/   "Dodaj do listy", /*To the list*/
/*del_from_list*/ "Wczytaj z listy", /*From the list*/
/*connect*/       "Połącz", /*Connect*/
/*device_del*/    "Czy na pewno chcesz usunąć urządzenie z listy?", /*Do you really want to delete device from the list?*/
/*device_err*/    "Na liście jest już urządzenie o tej nazwie", /*In the list device with this name already exists*/
/*copy_id_file*/  "Plik źródłowy i docelowy są identyczne. Nie można skopiować pliku", /*Source file and target file is identic. Cannot copy file*/
/*copy_modif*/    "Modyfikacja:", //Modified:
/*retry*/         "Ponów", //Again
/*time*/          "Czas", //time
/*paste*/         "Wklej", //paste
/*round_size*/    "Sortuj wg rozmiaru plików", //Round file size
/*back_to_menu*/  "Wstecz", //Back to menu
/*rwf_question*/  "Czy chcesz nadpisać istniejący folder i zawartość?", //Do you want to re-write existing folder and its contents?
/*refresh*/       "Odśwież", //Refresh
/*no_all*/        "Nie dla wszystkich", //No all
/*new_device*/    "Nowe urządzenie", //New device
/*remaining*/     "Minęło:", //Remaining:
/*progspeed*/     "Szybkość:", //Speed:
/*fsize_units*/   "B kB MB GB", //B kB MB GB
/*icons_error*/   "Error in file icons.ini",//Error in file icons.ini
/*file_not_found*/"Nie można znaleźć pliku",//Cannot find file
/*copy_to*/       "Kopiuj do",   // copy to (destination)
/*move_to*/       "Przenieś do",   // move to (destination)
/*no_share_err*/  "Brak możliwości połączenia z urządzeniem. Urządzenie nie obsługuje wymiany plików.", // Unable to connect to the device. Device doesn't support file sharing.
/*location*/      "Położenie:",        // Location:
/*addres*/        "Adres:",        // Address:
/*received*/      "Pobieranie:",       // Received:
/*sent*/          "Wysyłanie:",      // Sent:
            };
            // Spanish texts with the same 114 positions. The blank line before the closing brace
            // holds no literal and adds nothing, so this array is still 114 long.
            case 6: return new String[] {
/*OK*/            "OK",
/*BACK*/          "Volver",
/*DETAILS*/       "Detalles",
/*EXIT*/          "Salir",
/*STOP*/          "Detener",
/*NEW_FOLDER*/    "Nueva Carpeta",
/*DELETE*/        "Borrar",
/*YES*/           "Si",
/*NO*/            "No",
/*mark_unmark*/   "Marcar/Desmarcar",
/*mark_all*/      "Marcar Todo",
/*RENAME*/        "Renombrar",
/*COPY*/          "Copiar",
/*yes_all*/       "Si a todo",
/*CANCEL*/        "Cancelar",
/*MOVE*/          "Mover",
/*DISCONNECT*/    "Desconectar",
/*SETTINGS*/      "Configuraciones",
/*ABOUT*/         "Acerca de",
/*no_bt_err*/     "Su Dispositivo no Soporta el Uso de Bluetooth desde Java. La Aplicaion no puede Continuar.",
/*no_fc_err*/     "Su Dispositivo no Soporta el Acceso al Sistema de Archivos. La Aplicaion no puede Continuar.",
/*author*/        "Autor:",
/*contact*/       "E-mail:",
/*homepage*/      "Pagina:",
/*app_version*/   "Version:",
/*MENU_TITLE*/    "Menu",
/*menu_item_0*/   "Mi Dispositivo",
/*menu_item_1*/   "Dispositivos Bluetooth",
/*menu_item_2*/   "Buscar Dispositivos",
/*menu_item_3*/   "Lenguaje",
/*menu_item_4*/   "Display",
/*menu_item_5*/   "Conexion",
/*menu_item_6*/   "Desmarcar Todo",
/*menu_item_7*/   "Modo del Boton \"Volver\" navegando archivos",
/*properties_title*/"Item",
/*properties_button*/"Boton",
/*properties_both*/"Ambos",
/*con_label*/     "Mantener Conexion",
/*psize_label*/   "Tamaño Maximo de Paquete",
/*finished*/      "Busqueda Finalizada",
/*finished2*/     "Busqueda Finalizada. No Se encontraron Dispositivos.",
/*wait*/          "Por favor Espere",
/*copying*/       "Copiando",
/*copying_dt*/    "Copiando carpeta",
/*copy_conl*/     "Se perdio la Conexion. Se cancelo la Operacion.",
/*moving*/        "Moviendo",
/*moving_dt*/     "Moviendo Carpeta",
/*copy_csourcel*/ "No se puede leer archivo de Origen. No se puede Copiar",
/*loading_data*/  "Cargando datos",
/*deleting*/      "Borrando",
/*deleting_dt*/   "Borrando carpeta",
/*copy_ctargetl*/ "No se puede esribir Destino. No se puede Copiar",
/*rw_question*/   "Desea sobreescribir el archivo existente", // Do you want to re-write existing file
/*deleting_q*/    "Pregunta", // deleting question
/*deleting_qt*/   "Borrar Archivo?", // text of deleting question
/*deleting_qt_2*/ "Borrar Seleccionados?", // text of erasing marked directories and/or files, "_2" means that it is asking over more than one object
/*deleting_qt_3*/ "Borra Carpeta y su Contenido?", // "_3" means that it is asking over exactly one one directory, but this directory contains something
/*fp_name*/       "Nombre:", /*Name:*/
/*fp_type*/       "Tipo:", /*Type:*/
/*fp_folder*/     "Carpeta", /*Folder*/
/*fp_file*/       "Archivo", /*File*/
/*fp_size*/       "Tamaño:", /*Size:*/
/*searching*/     "Buscando", /*Searching*/
/*searching_2*/   "Por favor espere. Buscando dispositivos al alcance.", /*Please wait. Searching devices in the range.*/
/*searching_3*/   "Dispositivos", /*Devices*/
/*err*/           "Error",  /*Error*/
/*copy_no_name*/  "Debe introducir un Nombre",  /*You have to enter name*/
/*copy_inv_name*/ "El nombre no puede contener estos simbolos:", /*Name cannot contain any of these symbols:*/
/*name_used*/     "Nombre en uso", /*Name already in use*/
/*copy_id_fol*/   "Origen y Destino son los mismos. No se puede Copiar", /*Source folder and target folder is identic. Cannot copy folder*/
/*create_folder_err*/ "No se puede crear carpeta", /*Cannot create folder*/
/*kbps*/          "kB/s", /*kB/s*/
/*del_file_err*/  "No se puede Borrar archivo", /*Cannot delete file*/
/*del_folder_err*/"No se puede borrar Carpeta", /*Cannot delete folder*/
/*space_err*/     "Espacio Insuficiente. No se puede copiar archivo.", /*Not enough space. Cannot copy file*/
/*server_err*/    "No se puede Conectar a Dispositivo. Error de Servidor.", /*Cannot connect to device. Server error.*/
/*connect_err*/   "No se puede Conectar a Dispositivo.", /*Cannot connect to device.*/
/*unattended_err*/"Se perdio la conexion. Dispositivo fuera de alcance", /*Connnection was lost. Device is most probably out of range*/
/*deleting_err*/  "La carpeta donde estaba se ha borrado. Sera movido a la carpeta mas cercana. Operacion cancelada.", /*Folder where actual operation had proceed was deleted. You are going to be moved to the nearest folder. Operation was canceled.*/
/*dis_err*/       "No se encuentran Dispositivos. Revise si esta encendido el Bluetooth.", /*Cannot find devices. Check if your Bluetooth is active.*/
/*open_dir_err*/  "No se puede Abrir la carpeta", /*Cannot open folder*/
/*ren_dir_err*/   "No se puede renombrar carpeta", /*Cannot rename folder*/
/*ren_file_err*/  "No se puede renombrar archivo", /*Cannot rename file*/
/*really_exit*/   "Realmente desea Salir de la Aplicacion?", /*Do you really want to exit application?*/
/*aborting*/      "Cancelando operacion", /*Aborting operation*/
/*new_pasteds_err*/"No se puede copiar Carpeta. El destino es subcarpeta de la carpeta origen.", /*Cannot copy folder. Target folder is subfolder of source folder.*/
/*add_to_list*/   "A la lista", /*To the list*/
/*del_from_list*/ "De la lista", /*From the list*/
/*connect*/       "Conectar", /*Connect*/
/*device_del*/    "Desea Borrar el Dispositivo de la Lista?", /*Do you really want to delete device from the list?*/
/*device_err*/    "El Dispositivo ya existe en la lista", /*In the list device with this name already exists*/
/*copy_id_file*/  "Archivo de origen y destino identicos. No se puede copiar archivo", /*Source file and target file is identic. Cannot copy file*/
/*copy_modif*/    "Modificado:", //Modified:
/*retry*/         "De Nuevo", //Again
/*time*/          "Tiempo", //time
/*paste*/         "Pegar", //paste
/*round_size*/    "Tamaño aproximado", //Round file size
/*back_to_menu*/  "Volver al menu", //Back to menu
/*rwf_question*/  "Do you want to re-write existing folder and its contents?", //Do you want to re-write existing folder and its contents?
/*refresh*/       "Actualizar", //Refresh
/*no_all*/        "No a todo", //No all
/*new_device*/    "Nuevo Dispositivo", //New device
/*remaining*/     "Restante:", //Remaining:
/*progspeed*/     "Velocidad:", //Speed:
/*fsize_units*/   "B kB MB GB", //B kB MB GB
/*icons_error*/   "Error en el archivo icons.ini",//Error in file icons.ini
/*file_not_found*/"Cannot find file",//Cannot find file
/*copy_to*/       "Copiar a",   // copy to (destination)
/*move_to*/       "Mover a",   // move to (destination)
/*no_share_err*/  "Imposible conectar al Dispositivo. El Dispositivo no soporta compartir archivos.", // Unable to connect to the device. Device doesn't support file sharing.
/*location*/      "Localizacion:",        // Location:
/*addres*/        "Direccion:",        // Address:
/*received*/      "Recibido:",       // Received:
/*sent*/          "Enviado:",      // Sent:

            };

            // Portuguese texts with the same 114 positions. This is the highest numbered case; any
            // larger number gets the default branch below.
            case 7: return new String[] {
/*OK*/            "OK",
/*BACK*/          "Voltar",
/*DETAILS*/       "Detalhes",
/*EXIT*/          "Deixar",
/*STOP*/          "Parar",
/*NEW_FOLDER*/    "Nova Pasta",
/*DELETE*/        "Excluir",
/*YES*/           "Se",
/*NO*/            "Não",
/*mark_unmark*/   "Marcar/Desmarcar",
/*mark_all*/      "Marcar Tudo",
/*RENAME*/        "Renomear",
/*COPY*/          "Cópia",
/*yes_all*/       "Se a tudo",
/*CANCEL*/        "Cancelar",
/*MOVE*/          "Mover",
/*DISCONNECT*/    "Desconecte",
/*SETTINGS*/      "Configurações",
/*ABOUT*/         "Sobre",
/*no_bt_err*/     "O seu dispositivo não Suporta o uso do Java através de Bluetooth. La Aplicação não pode continuar.",
/*no_fc_err*/     "O seu dispositivo não Suporta el Acceso ao Sistema de Arquivos. La Aplicação não pode continuar.",
/*author*/        "Autor:",
/*contact*/       "E-mail:",
/*homepage*/      "Pagina:",
/*app_version*/   "Versão:",
/*MENU_TITLE*/    "Menu",
/*menu_item_0*/   "Meu Dispositivo",
/*menu_item_1*/   "Dispositivos Bluetooth",
/*menu_item_2*/   "Buscar Dispositivos",
/*menu_item_3*/   "Linguagem",
/*menu_item_4*/   "Tela",
/*menu_item_5*/   "Conexão",
/*menu_item_6*/   "Desmarcar Tudo",
/*menu_item_7*/   "Modo da Botão \"Voltar\" navegando arquivos",
/*properties_title*/"Item",
/*properties_button*/"Botão",
/*properties_both*/"Ambos",
/*con_label*/     "Segurar Conexão",
/*psize_label*/   "Tamanho Maximo de Paquete",
/*finished*/      "Pesquisa Conclusão",
/*finished2*/     "Pesquisa Conclusão. Não Se a encontrado Dispositivos.",
/*wait*/          "Por favor Aguarde",
/*copying*/       "Copiando",
/*copying_dt*/    "Copiando Pasta",
/*copy_conl*/     "Se perdio a Conexão. Se cancelo la operação.",
/*moving*/        "Movendo",
/*moving_dt*/     "Movendo Pasta",
/*copy_csourcel*/ "Não se pode leer arquivo de Origem. Não se pode Copiar",
/*loading_data*/  "Carregando datos",
/*deleting*/      "Apagando",
/*deleting_dt*/   "Apagando Pasta",
/*copy_ctargetl*/ "Não se pode escrever Destino. Não se pode Copiar",
/*rw_question*/   "Querer sobrescrever el arquivo existente", // Do you want to re-write existing file
/*deleting_q*/    "Pregunta", // deleting question
/*deleting_qt*/   "Apagar Arquivo?", // text of deleting question
/*deleting_qt_2*/ "Apagar Seleccionados?", // text of erasing marked directories and/or files, "_2" means that it is asking over more than one object
/*deleting_qt_3*/ "Apagar Pasta y seu Conteúdo?", // "_3" means that it is asking over exactly one one directory, but this directory contains something
/*fp_name*/       "Nome:", /*Name:*/
/*fp_type*/       "Tipo:", /*Type:*/
/*fp_folder*/     "Pasta", /*Folder*/
/*fp_file*/       "Arquivo", /*File*/
/*fp_size*/       "Tamanho:", /*Size:*/
/*searching*/     "Olhando", /*Searching*/
/*searching_2*/   "Por favor aguarde. Olhando dispositivos al alcanze.", /*Please wait. Searching devices in the range.*/
/*searching_3*/   "Dispositivos", /*Devices*/
/*err*/           "Falha",  /*Error*/
/*copy_no_name*/  "Deve introduzir un Nome",  /*You have to enter name*/
/*copy_inv_name*/ "El nome não pode incluir estos símbolos:", /*Name cannot contain any of these symbols:*/
/*name_used*/     "Nome en uso", /*Name already in use*/
/*copy_id_fol*/   "Origem y Destino são os mesmos. Não se pode Copiar", /*Source folder and target folder is identic. Cannot copy folder*/
/*create_folder_err*/ "Não se pode crear pasta", /*Cannot create folder*/
/*kbps*/          "kB/s", /*kB/s*/
/*del_file_err*/  "Não se podee apagar arquivo", /*Cannot delete file*/
/*del_folder_err*/"Não se pode apagar pasta", /*Cannot delete folder*/
/*space_err*/     "Espaço Insuficiente. Não se pode copiar arquivo.", /*Not enough space. Cannot copy file*/
/*server_err*/    "Não se pode Conectar a Dispositivo. Falha da Servidor.", /*Cannot connect to device. Server error.*/
/*connect_err*/   "Não se pode Conectar a Dispositivo.", /*Cannot connect to device.*/
/*unattended_err*/"Se perdio a conexão. Dispositivo fora de alcanze", /*Connnection was lost. Device is most probably out of range*/
/*deleting_err*/  "La pasta onde estaba se ha apagado. Sera movido a la pasta mas cercana. Operação cancelada.", /*Folder where actual operation had proceed was deleted. You are going to be moved to the nearest folder. Operation was canceled.*/
/*dis_err*/       "Não se encontran Dispositivos. Revise si esta ligado o Bluetooth.", /*Cannot find devices. Check if your Bluetooth is active.*/
/*open_dir_err*/  "Não se pode Abrir a pasta", /*Cannot open folder*/
/*ren_dir_err*/   "Não se pode renombrar pasta", /*Cannot rename folder*/
/*ren_file_err*/  "Não se pode renombrar arquivo", /*Cannot rename file*/
/*really_exit*/   "De Verdade voçe querer Salir de la Aplicação?", /*Do you really want to exit application?*/
/*aborting*/      "Cancelando Operação", /*Aborting operation*/
/*new_pasteds_err*/"Não se pode copiar pasta. El destino es subpasta de la pasta de origem.", /*Cannot copy folder. Target folder is subfolder of source folder.*/
/*add_to_list*/   "A la lista", /*To the list*/
/*del_from_list*/ "De la lista", /*From the list*/
/*connect*/       "Conectar", /*Connect*/
/*device_del*/    "Desea Apagar el Dispositivo de la Lista?", /*Do you really want to delete device from the list?*/
/*device_err*/    "El Dispositivo ya existe en la lista", /*In the list device with this name already exists*/
/*copy_id_file*/  "Arquivo de origem e destino são iguales. Não se pode copiar arquivo", /*Source file and target file is identic. Cannot copy file*/
/*copy_modif*/    "Modificado:", //Modified:
/*retry*/         "De Novo", //Again
/*time*/          "Tempo", //time
/*paste*/         "Pegar", //paste
/*round_size*/    "Tamanho aproximado", //Round file size
/*back_to_menu*/  "Voltar al menu", //Back to menu
/*rwf_question*/  "Voçe desea reescrever la pasta existente y tudo o seu conteúdo?", //Do you want to re-write existing folder and its contents?
/*refresh*/       "Actualizar", //Refresh
/*no_all*/        "Não a tudo", //No all
/*new_device*/    "Novo Dispositivo", //New device
/*remaining*/     "Restante:", //Remaining:
/*progspeed*/     "Velocidade:", //Speed:
/*fsize_units*/   "B kB MB GB", //B kB MB GB
/*icons_error*/   "Falha en el arquivo icons.ini",//Error in file icons.ini
/*file_not_found*/"Não se pode encontrar o arquivo",//Cannot find file
/*copy_to*/       "Copiar a",   // copy to (destination)
/*move_to*/       "Mover a",   // move to (destination)
/*no_share_err*/  "Imposible ligar al Dispositivo. El Dispositivo não suporta compartir arquivos.", // Unable to connect to the device. Device doesn't support file sharing.
/*location*/      "Local:",        // Location:
/*addres*/        "Endereço:",        // Address:
/*received*/      "Recibido:",       // Received:
/*sent*/          "Enviado:",      // Sent:
            };

            default: return new String[] {
/*OK*/            "OK",
/*BACK*/          "Back",
/*DETAILS*/       "Details",
/*EXIT*/          "Exit",
/*STOP*/          "Stop",
/*NEW_FOLDER*/    "New folder",
/*DELETE*/        "Delete",
/*YES*/           "Yes",
/*NO*/            "No",
/*mark_unmark*/   "Mark/Unmark",
/*mark_all*/      "Mark all",
/*RENAME*/        "Rename",
/*COPY*/          "Copy",
/*yes_all*/       "Yes all",
/*CANCEL*/        "Cancel",
/*MOVE*/          "Move",
/*DISCONNECT*/    "Disconnect",
/*SETTINGS*/      "Settings",
/*ABOUT*/         "About",
/*no_bt_err*/     "Your device doesn't support Bluetooth in java. Apllication cannot continue.",
/*no_fc_err*/     "Your device doesn't support acces to the local file system. Apllication cannot continue.",
/*author*/        "Author:",
/*contact*/       "E-mail:",
/*homepage*/      "Homepage:",
/*app_version*/   "Application version:",
/*MENU_TITLE*/    "Menu",
/*menu_item_0*/   "My device",
/*menu_item_1*/   "BT devices",
/*menu_item_2*/   "Search devices",
/*menu_item_3*/   "Launguage",
/*menu_item_4*/   "Display",
/*menu_item_5*/   "Connection",
/*menu_item_6*/   "Unmark all",
/*menu_item_7*/   "Mode of button \"BACK\" in the browsing files",
/*properties_title*/"Item",
/*properties_button*/"Button",
/*properties_both*/"Both",
/*con_label*/     "Keep connection",
/*psize_label*/   "Max packet size",
/*finished*/      "Searching finished",
/*finished2*/     "Searching finished. No device found.",
/*wait*/          "Please wait",
/*copying*/       "Copying",
/*copying_dt*/    "Copying folder",
/*copy_conl*/     "Connection was lost. Operation was canceled.",
/*moving*/        "Moving",
/*moving_dt*/     "Moving folder",
/*copy_csourcel*/ "Cannot read data from source file. Cannot copy file",
/*loading_data*/  "Loading data",
/*deleting*/      "Deleting",
/*deleting_dt*/   "Deleting folder",
/*copy_ctargetl*/ "Cannot write data to target file. Cannot copy file",
/*rw_question*/   "Do you want to re-write existing file", // Do you want to re-write existing file
/*deleting_q*/    "Question", // deleting question
/*deleting_qt*/   "Delete file?", // text of deleting question
/*deleting_qt_2*/ "Delete selected files?", // text of erasing marked directories and/or files, "_2" means that it is asking over more than one object
/*deleting_qt_3*/ "Delete folders and its contents?", // "_3" means that it is asking over exactly one one directory, but this directory contains something
/*fp_name*/       "Name:", /*Name:*/
/*fp_type*/       "Type:", /*Type:*/
/*fp_folder*/     "Folder", /*Folder*/
/*fp_file*/       "File", /*File*/
/*fp_size*/       "Size:", /*Size:*/
/*searching*/     "Searching", /*Searching*/
/*searching_2*/   "Please wait. Searching devices in the range.", /*Please wait. Searching devices in the range.*/
/*searching_3*/   "Devices", /*Devices*/
/*err*/           "Error",  /*Error*/
/*copy_no_name*/  "You have to enter name",  /*You have to enter name*/
/*copy_inv_name*/ "Name cannot contain any of these symbols:", /*Name cannot contain any of these symbols:*/
/*name_used*/     "Name already in use", /*Name already in use*/
/*copy_id_fol*/   "Source folder and target folder is identic. Cannot copy folder", /*Source folder and target folder is identic. Cannot copy folder*/
/*create_folder_err*/ "Cannot create folder", /*Cannot create folder*/
/*kbps*/          "kB/s", /*kB/s*/
/*del_file_err*/  "Cannot delete file", /*Cannot delete file*/
/*del_folder_err*/"Cannot delete folder", /*Cannot delete folder*/
/*space_err*/     "Not enough space. Cannot copy file.", /* Not enough space to copy this file (freespace < size of copied file)*/
/*server_err*/    "Cannot connect to device. Server error.", /*Cannot connect to device. Server error.*/
/*connect_err*/   "Cannot connect to device.", /*Cannot connect to device.*/
/*unattended_err*/"Connection was lost. Device is most probably out of range", /*Connnection was lost. Device is most probably out of range*/
/*deleting_err*/  "Folder where actual operation had proceed was deleted. You are going to be moved to the nearest folder. Operation was canceled.", /*Folder where actual operation had proceed was deleted. You are going to be moved to the nearest folder. Operation was canceled.*/
/*dis_err*/       "Cannot find devices. Check if your Bluetooth is active.", /*Cannot find devices. Check if your Bluetooth is active.*/
/*open_dir_err*/  "Cannot open folder", /*Cannot open folder*/
/*ren_dir_err*/   "Cannot rename folder", /*Cannot rename folder*/
/*ren_file_err*/  "Cannot rename file", /*Cannot rename file*/
/*really_exit*/   "Do you really want to exit application?", /*Do you really want to exit application?*/
/*aborting*/      "Aborting operation", /*Aborting operation*/
/*new_pasteds_err*/"Cannot copy folder. Target folder is subfolder of source folder.", /*Cannot copy folder. Target folder is subfolder of source folder.*/
/*add_to_list*/   "To the list", /*To the list*/
/*del_from_list*/ "From the list", /*From the list*/
/*connect*/       "Connect", /*Connect*/
/*device_del*/    "Do you really want to delete device from the index?", /*Do you really want to delete device from the list?*/
/*device_err*/    "In the list device with this name already exists", /*In the list device with this name already exists*/
/*copy_id_file*/  "Source file and target file is identic. Cannot copy file", /*Source file and target file is identic. Cannot copy file*/
/*copy_modif*/    "Modified:", //Modified:
/*retry*/         "Again", //Again
/*time*/          "Time", //time
/*paste*/         "Paste", //paste
/*round_size*/    "Round file size", //Round file size
/*back_to_menu*/  "Back to menu", //Back to menu
/*rwf_question*/  "Do you want to re-write existing folder and its contents?", //Do you want to re-write existing folder and its contents?
/*refresh*/       "Refresh", //Refresh
/*no_all*/        "No all", //No all
/*new_device*/    "New device", //New device
/*remaining*/     "Remaining:", //Remaining:
/*progspeed*/     "Speed:", //Speed:
/*fsize_units*/   "B kB MB GB", //B kB MB GB
/*icons_error*/   "Error in file icons.ini",//Error in file icons.ini
/*file_not_found*/"Cannot find file",//Cannot find file
/*copy_to*/       "Copy to",   // copy to (destination)
/*move_to*/       "Move to",   // move to (destination)
/*no_share_err*/  "Unable to connect to the device. Device doesn't support file sharing.", // Unable to connect to the device. Device doesn't support file sharing.
/*location*/      "Location:",        // Location:
/*addres*/        "Address:",        // Address:
/*received*/      "Received:",       // Received:
/*sent*/          "Sent:",      // Sent:
            };
        }
    }

}
