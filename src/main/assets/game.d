LogoFadeMax: 100
LogoFadeMin: 0
LogoFadeStep: 5
ModalFadeMax: 60
ModalFadeMin: 0
ModalFadeStep: 60
LangCount: 10